package com.tordetec.mobileums.integrate.liveviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.tordetec.mobileums.integrate.IUMSContext;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** How a user opens live view, and what the DVR stand-in was asked. */
final class LiveViewUser {
	static IumsApp app() {
		return (IumsApp) RuntimeEnvironment.getApplication();
	}

	/** Saves a device "Shop" at 127.0.0.1:9000, user admin, and taps it in the device list: the live view it starts. */
	static ActivityController<ActLiveView> tapDevice(String password) {
		TableDataDevice.insertDataDevice(app().getSQLiteDb(), "Shop", "127.0.0.1", 9000, "admin", password, "iums");
		ActDevices devices = Robolectric.buildActivity(ActDevices.class).setup().get();
		((ListView) devices.findViewById(R.id.lvDevices)).performItemClick(null, 0, 0);
		return liveView(shadowOf(devices).getNextStartedActivity());
	}

	static ActivityController<ActLiveView> liveView(Intent intent) {
		assertEquals(ActLiveView.class.getName(), intent.getComponent().getClassName());
		// Robolectric's networks have no link properties, which ActLiveView.onCreate reads.
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		for (Network network : cm.getAllNetworks()) {
			shadowOf(cm).setLinkProperties(network, new LinkProperties());
		}
		return Robolectric.buildActivity(ActLiveView.class, intent);
	}

	/** Idles the main looper until the condition holds, for at most 8 s. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long until = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < until);
			Thread.sleep(20);
		}
	}

	/** Every channel is up and playing. */
	static void awaitConnected() throws InterruptedException {
		await(() -> app().mUmscController.mNetworkStatus == 0 && dvr().stream().anyMatch(l -> l.startsWith("controlStreams")));
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** What that cell of the split grid holds. */
	static View cell(Activity act, String name) {
		int id = act.getResources().getIdentifier(name, "id", act.getPackageName());
		return ((LinearLayout) act.findViewById(id)).getChildAt(0);
	}

	/** One tick of the status timer. */
	static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The commands the DVR stand-in logged. */
	static List<String> dvr() {
		return ShadowLog.getLogsForTag("UMSCControl").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** The commands the DVR stand-in logged while the action ran. */
	static List<String> asked(Runnable action) {
		int from = dvr().size();
		action.run();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> all = dvr();
		return all.subList(from, all.size());
	}

	/** Ends the connection and the run's channel count. */
	static void stop() {
		IUMSContext.getInstance().getControl().close();
		System.clearProperty("umsc.channels");
	}
}
