/*
 * Opens the device list as a "specoplayer" build, taps the first row, and checks that the tap
 * shows an alert with the CHECK_CELLULAR_NETWORK text and starts no activity.
 */
package com.tordetec.mobileums.integrate.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.OemBuild;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A "specoplayer" build on Robolectric's default (mobile) network, cellular option off. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListSpecoTest {
	/**
	 * As a class rule it wraps every test of the class, so the build is fixed before the first
	 * activity is built.
	 */
	@ClassRule
	public static final TestRule OEM = OemBuild.pinned("specoplayer");

	@Test
	public void cellularTapWarnsAndDoesNotConnect() {
		ActDevices act = Robolectric.buildActivity(ActDevices.class).setup().get();
		// Idling runs the work posted during setup, so the list is laid out before the tap.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) act.findViewById(R.id.lvDevices)).performItemClick(null, 0, 0);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(act.getString(R.string.CHECK_CELLULAR_NETWORK), shadowOf(alert).getMessage().toString());
		// No started intent shows the tap stopped at the warning.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
