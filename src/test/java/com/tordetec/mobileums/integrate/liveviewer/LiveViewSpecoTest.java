/*
 * Checks a "specoplayer" build opened from a push intent with high quality on. Once the
 * controller's status turns 101, five status ticks show one cellular-data alert and leave the
 * stream mask empty. The device is stored straight in the database, and the list's push start
 * hands its live view intent to liveView.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import static com.tordetec.mobileums.integrate.liveviewer.LiveViewRulesTest.*;
import static com.tordetec.mobileums.integrate.liveviewer.LiveViewUser.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.OemBuild;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** A "specoplayer" build on cellular, cellular option off; live view from a push (not gated by the list). */
@RunWith(RobolectricTestRunner.class)
public class LiveViewSpecoTest {
	@ClassRule
	public static final TestRule OEM = OemBuild.pinned("specoplayer");

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void aStreamEventTurnsTheStatusTo101AndAsksAboutCellularOnce() throws Exception {
		option("setup_hightquality");
		TableDataDevice.insertDataDevice(app().getSQLiteDb(), "Shop", "127.0.0.1", 9000, "admin", "1234", "iums");
		Intent push = new Intent(app(), ActDevices.class).putExtra(ActDevices.EXTRA_PUSH_DEVICE, "Shop");
		ActDevices devices = Robolectric.buildActivity(ActDevices.class, push).setup().get();
		ActLiveView act = liveView(shadowOf(devices).getNextStartedActivity()).setup().get();
		// Waits for status 101 rather than for a full connection.
		await(() -> app().mUmscController.mNetworkStatus == 101);
		// Five ticks give the timer room to ask again; a single alert shows the question comes
		// once.
		for (int i = 0; i < 5; i++) tick();
		assertEquals(1, alerts().size());
		assertEquals(act.getString(R.string.ABOUT_CELLULAR_DATA), shadowOf(alerts().get(0)).getTitle().toString());
		// The empty mask means no high-quality stream was marked while the question stood.
		assertEquals(0, act.mChannelStreamMask);
	}
}
