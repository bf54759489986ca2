/*
 * Checks how live view follows the options. High quality asks each channel's main stream, ENS
 * switched off disables merging and hides its mark, and the ten-minute option shows a time-over
 * alert on cellular. Options are written straight into the app's shared preferences before live
 * view opens through tapDevice. The LiveViewUser helpers wait for the connection and read the
 * logged DVR commands. idle advances Robolectric's clock, so long waits pass at once, and tearDown
 * closes the connection after each test.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import static com.tordetec.mobileums.integrate.liveviewer.LiveViewUser.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.net.*;
import android.os.Looper;
import android.view.View;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.setting.ActOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.stream.*;

/** Live view under the options, on Robolectric's default (cellular) network. */
@RunWith(RobolectricTestRunner.class)
// Only instrumented, ActLiveView's System.currentTimeMillis() follows Robolectric's clock.
@Config(instrumentedPackages = "com.tordetec.mobileums.integrate.liveviewer.ActLiveView")
public class LiveViewRulesTest {
	@After
	public void tearDown() {
		stop();
	}

	/**
	 * commit writes at once, so the option is stored before the activity reads it.
	 */
	static void option(String key) {
		IumsApp.mPref.edit().putBoolean(key, true).commit();
	}

	/** The alerts shown so far, the status dialog aside. */
	static List<AlertDialog> alerts() {
		// ProgressDialog is a subclass of AlertDialog, so it has to be filtered out by name.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog))
				.map(d -> (AlertDialog) d).collect(Collectors.toList());
	}

	private static List<String> mainStreams() {
		// Main-stream requests are liveStream lines whose second field is 4, such as "liveStream 2
		// 4 on".
		return dvr().stream().filter(l -> l.matches("liveStream . 4 .*")).collect(Collectors.toList());
	}

	/**
	 * Advances the main looper's clock by that many seconds, running each task that falls due on
	 * the way.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void highQualityAsksEachMainStreamOnceAllAreUpAndMarksTheAnswers() throws Exception {
		option("setup_hightquality");
		ActLiveView act = tapDevice("1234").setup().get();
		awaitConnected();
		// Waits until the stream mask has its four low bits set, then expects exactly one
		// main-stream request for each of channels 0 to 3.
		await(() -> act.mChannelStreamMask == 0b1111);
		assertEquals("[liveStream 0 4 on, liveStream 1 4 on, liveStream 2 4 on, liveStream 3 4 on]", mainStreams().toString());
	}

	@Test
	public void ensTurnedOffInOptionsKeepsTheDeviceFromMergingAndShowsNoMark() throws Exception {
		// One click on a freshly built options screen turns ENS off.
		Robolectric.buildActivity(ActOptions.class).setup().get().findViewById(R.id.cb_ENS_on_off).performClick();
		ActLiveView act = tapDevice("1234").setup().get();
		awaitConnected();
		assertEquals(0, app().mUmscController.mControl.GetVoMerge());
		assertEquals("SIM-DVR 4CH", text(act, R.id.tvDvrModel));
		assertEquals(View.GONE, act.findViewById(R.id.tvDvrVomerge).getVisibility());
	}

	@Test
	public void tenMinutesOnCellularShowTheTimeOverAlertOnceAndItsOkCloses() throws Exception {
		option("setup_tenminute");
		ActLiveView act = tapDevice("1234").setup().get();
		awaitConnected();
		// With the ten-minute option no main stream is requested.
		assertEquals(0, mainStreams().size());
		// 598 s stays under ten minutes. Another 9 s on Wi-Fi makes 607 s without an alert. A
		// further 9 s back on cellular makes 616 s and exactly one alert.
		idle(598);
		assertEquals(0, alerts().size());
		// Past ten minutes on Wi-Fi: no alert; back on cellular: one, however long it stays.
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		NetworkInfo cellular = cm.getActiveNetworkInfo();
		// The cellular info is kept above so it can be restored after this Wi-Fi spell.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		idle(9);
		assertEquals(0, alerts().size());
		shadowOf(cm).setActiveNetworkInfo(cellular);
		idle(9);
		assertEquals(1, alerts().size());
		AlertDialog alert = alerts().get(0);
		assertEquals(act.getString(R.string.CONNECT_STATUS_MSG_3), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK on the alert finishes the live view.
		assertTrue(act.isFinishing());
	}
}
