/*
 * Smoke test of the launch path: the device list starts, one device is added through the editor,
 * the list screen is drawn to a PNG under target, and a tap on the row opens live view. Live view
 * is then built on Robolectric's network stack. The test waits up to 5 s for the controller to
 * report a connection, then checks for four channels, each cell of the 2x2 grid holding a surface
 * view.
 */
package com.tordetec.mobileums.integrate.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.liveviewer.MySurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Start: the launcher, a device added and tapped, live view connected to the DVR stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartSmokeTest {

	@Test
	public void addTapAndLiveViewFillsTheGrid() throws Exception {
		ActivityController<ActDevices> devices = Robolectric.buildActivity(ActDevices.class).setup();
		ActDevices act = devices.get();
		act.mViewTitleTop.mBtAdd.performClick();
		ActDevicesAdd add = Robolectric.buildActivity(ActDevicesAdd.class, shadowOf(act).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.etDeviceName)).setText("Shop");
		((EditText) add.findViewById(R.id.etDeviceAddress)).setText("127.0.0.1");
		((EditText) add.findViewById(R.id.etDevicePort)).setText("9000");
		((EditText) add.findViewById(R.id.etDeviceUserId)).setText("admin");
		((EditText) add.findViewById(R.id.etDevicePassword)).setText("1234");
		add.findViewById(R.id.btDeviceSave).performClick();
		// A finishing editor means the save was accepted.
		assertTrue(add.isFinishing());

		// Pause and resume reload the list with the new device; idling lays it out before the
		// count.
		devices.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = act.findViewById(R.id.lvDevices);
		assertEquals(1, list.getAdapter().getCount());
		// The screenshot has the window size from the w360dp-h640dp qualifiers.
		writeScreenshot(act.getWindow().getDecorView(), new File("target/start-screenshot.png"));

		list.performItemClick(null, 0, 0);
		Intent live = shadowOf(act).getNextStartedActivity();
		assertEquals(ActLiveView.class.getName(), live.getComponent().getClassName());

		// Robolectric's networks have no link properties, which ActLiveView.onCreate reads.
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(ConnectivityManager.class);
		for (Network network : cm.getAllNetworks()) {
			shadowOf(cm).setLinkProperties(network, new LinkProperties());
		}
		ActLiveView liveView = Robolectric.buildActivity(ActLiveView.class, live).setup().get();
		IumsApp app = (IumsApp) act.getApplication();
		long until = System.currentTimeMillis() + 5000;
		// Polls every 20 ms until the controller reports a connection or 5 s pass; a timeout
		// doesn't fail here and leaves that to the assertions below.
		while (System.currentTimeMillis() < until && app.mUmscController.mControl.isConnected(3) == 0) {
			Thread.sleep(20);
		}
		// A further real pause, then an idle, lets posted UI updates add the channel views.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(4, app.mUmscController.mChannelCount);
		for (int id : new int[]{R.id.sur4_1, R.id.sur4_2, R.id.sur4_3, R.id.sur4_4}) {
			LinearLayout cell = liveView.findViewById(id);
			assertTrue(cell.getChildAt(0) instanceof MySurfaceView);
		}
	}

	/**
	 * Draws the view tree into an ARGB bitmap of the root's size and writes it as a PNG, creating
	 * the parent folders. The root must already be laid out, because createBitmap throws on a zero
	 * width or height.
	 */
	private static void writeScreenshot(View root, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
