/*
 * Drives the live viewer through playback under Robolectric on a 360 by 640 dp screen. One test
 * picks a recorded day and five-minute slot from the calendar dialog, then sends rewind, pause,
 * play and fast-forward keys and changes the split in daylight saving time. The other opens
 * playback from a tapped push event. Each step asserts on the DVR calls that the statically
 * imported helpers capture, written as text lines such as "connect address auth mode" or
 * "controlStreams n idx time key", and on the labels the activity shows. Two calendar helpers find
 * day views by the tags "day1", "day2" and so on until a tag is not found.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import static com.tordetec.mobileums.integrate.liveviewer.LiveViewUser.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Playback of a day's recordings and of a pushed event, on the DVR stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlaybackTest {
	@After
	public void tearDown() {
		// Runs the shared helper stop() after every test, including one that failed.
		stop();
	}

	/** The days up to today are marked: the stand-in records every day until today. */
	private static boolean daysMarkedUpTo(View calendar, int today) {
		// Walks days 1, 2, 3 and so on until no view carries the next tag, so it covers however
		// many days the calendar shows.
		for (int day = 1; calendar.findViewWithTag("day" + day) != null; day++) {
			Drawable bg = calendar.findViewWithTag("day" + day).getBackground();
			// A day counts as marked only when its background is a plain colour equal to orange07.
			// Any other drawable, including a null background, counts as unmarked.
			boolean marked = bg instanceof ColorDrawable && ((ColorDrawable) bg).getColor() == calendar.getContext().getColor(R.color.orange07);
			// Stops at the first mismatch either way: a past day left unmarked or a later day
			// marked. With today = 15, day 15 must be marked and day 16 must not be.
			if (marked != (day <= today)) {
				return false;
			}
		}
		return true;
	}

	/** Each day's number stands out from its colour: a contrast ratio of 3 at least. */
	private static boolean daysReadable(View calendar) {
		for (int day = 1; calendar.findViewWithTag("day" + day) != null; day++) {
			TextView tv = calendar.findViewWithTag("day" + day);
			// Color.luminance gives relative luminance, from 0 for black to 1 for white. The cast
			// expects every day's background to be a ColorDrawable and throws ClassCastException
			// otherwise.
			float bg = Color.luminance(((ColorDrawable) tv.getBackground()).getColor()), fg = Color.luminance(tv.getCurrentTextColor());
			// Contrast ratio is the lighter luminance plus 0.05 over the darker plus 0.05. White
			// on black gives 1.05 / 0.05 = 21, and two equal colours give 1, which is below the
			// minimum of 3.
			if ((Math.max(bg, fg) + 0.05f) / (Math.min(bg, fg) + 0.05f) < 3) {
				return false;
			}
		}
		return true;
	}

	private static void press(ActLiveView act, int button, int key) {
		// Clicks the button and requires a captured controlStreams line for split 4, index 0, time
		// 0 and this key, so the key carries no new start time.
		assertTrue(asked(() -> act.findViewById(button).performClick()).contains("controlStreams 4 0 0 " + key));
	}

	@Test
	public void calendarDayAndSlotPlayFromTheSlotAndKeysReachTheDevice() throws Exception {
		// Opens live view through the helper and waits for the connection before the playback
		// button is pressed.
		ActLiveView act = tapDevice("1234").setup().get();
		awaitConnected();
		tick();
		// Pressing playback must issue a new connect to the same address and login, with 0 as the
		// last field. The playback controls and mode label must then show.
		assertTrue(asked(() -> act.mViewTitleTop.mBtModePlayback.performClick()).contains("connect 127.0.0.1:9000 admin:1234 0"));
		assertEquals(View.VISIBLE, act.findViewById(R.id.layoutPlaybackControl).getVisibility());
		assertEquals(act.getString(R.string.live_mode_playback), text(act, R.id.tvDvrMode));

		Calendar day = Calendar.getInstance();
		// The expected marks depend on the date the test runs on.
		int today = day.get(Calendar.DAY_OF_MONTH);
		View calendar = act.mDialogFragmentCalendar.getView();
		// Waits until days 1 through today are marked, then checks that every day number is
		// readable on its colour.
		await(() -> daysMarkedUpTo(calendar, today));
		assertTrue(daysReadable(calendar));
		// The dialog is as wide as the screen.
		assertEquals(act.getWindow().getDecorView().getWidth(), calendar.getRootView().getWidth());
		// Picking today loads its timeline. slot287 is the last of 288 five-minute slots in a day
		// (24 × 12), so waiting for it means the whole day is laid out.
		calendar.findViewWithTag("day" + today).performClick();
		await(() -> calendar.findViewWithTag("slot287") != null);
		// Slot 12 starts at 12 × 5 minutes = 01:00, and it must not be clickable.
		assertFalse(calendar.findViewWithTag("slot12").isClickable());
		// Slot 24, 02:00, is recorded: the device plays from it.
		long two = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), today, 2, 0).getTimeInMillis();
		// The slot's start is sent in epoch milliseconds with key 1, play. Picking a slot must
		// also close the dialog.
		assertTrue(asked(() -> calendar.findViewWithTag("slot24").performClick()).contains("controlStreams 4 0 " + two + " 1"));
		assertFalse(act.mDialogFragmentCalendar.isAdded());
		tick();
		// The shown time must read 02:00 with seconds 00 to 09, leaving a few seconds for playback
		// to run before the check.
		assertTrue(text(act, R.id.tvDvrTime).matches(".* 02:00:0[0-9]"));

		// Keys: rewind 4, pause 2, play 1, fast-forward 3.
		press(act, R.id.btRew, 4);
		assertEquals(act.getString(R.string.playback_rew), text(act, R.id.tvRew));
		press(act, R.id.btPausePlay, 2);
		assertEquals(act.getString(R.string.pause), text(act, R.id.tvPausePlay));
		press(act, R.id.btPausePlay, 1);
		press(act, R.id.btFF, 3);
		assertEquals(act.getString(R.string.playback_ff), text(act, R.id.tvFF));

		// In daylight saving time every split change plays from the same time, an hour back.
		act.mIsDlsTimeRange = true;
		// The expected time is the playback time less 3,600,000 ms, one hour. Spaces on both sides
		// make it match a whole field, not part of a longer number.
		String back = " " + (act.mPlaybackTime - 3600 * 1000) + " ";
		for (int split : new int[]{R.id.btSplit1, R.id.btSplit4}) {
			// Each split button must yield at least one controlStreams line carrying the shifted
			// time.
			assertTrue(asked(() -> act.findViewById(split).performClick()).stream().anyMatch(l -> l.startsWith("controlStreams") && l.contains(back)));
		}

		// In day playback the calendar button is shown, and pressing it must bring the dialog's
		// view back.
		assertTrue(act.findViewById(R.id.btCalendar).isShown());
		act.findViewById(R.id.btCalendar).performClick();
		await(() -> act.mDialogFragmentCalendar.getView() != null);
	}

	@Test
	public void aTappedEventPlaysBackFromItsTime() throws Exception {
		// Stores the device and one motion event on channel 2, so the event list has a single row
		// naming that device.
		TableDataDevice.insertDataDevice(app().getSQLiteDb(), "Shop", "127.0.0.1", 9000, "admin", "1234", "iums");
		app().getSQLiteDb().execSQL("INSERT INTO EVENT(device_name, ch, motion, time) VALUES ('Shop', 2, 1, '2026-01-02 10:00:00')");
		ActPushEvent events = Robolectric.buildActivity(ActPushEvent.class).setup().get();
		((ListView) events.findViewById(R.id.lvList)).performItemClick(null, 0, 0);
		// The intent started by tapping row 0 is handed to the live viewer as its launch intent.
		ActLiveView act = liveView(shadowOf(events).getNextStartedActivity()).setup().get();

		// Built in the default time zone, so the expected milliseconds match the event's stored
		// local wall time.
		long time = new GregorianCalendar(2026, Calendar.JANUARY, 2, 10, 0).getTimeInMillis();
		// Waits for a play key at the event's exact time. The first captured call must be the
		// connect to the stored device.
		await(() -> dvr().contains("controlStreams 4 0 " + time + " 1"));
		assertEquals("connect 127.0.0.1:9000 admin:1234 0", dvr().get(0));
		tick();
		assertTrue(text(act, R.id.tvDvrTime).startsWith("01/02 10:00"));
		// The live button is invisible rather than gone, so it still takes its place in the title
		// bar.
		assertEquals(View.INVISIBLE, act.mViewTitleTop.mBtModeLive.getVisibility());
		// The event plays from its own time: no calendar.
		assertEquals(View.GONE, act.findViewById(R.id.btCalendar).getVisibility());
	}
}
