/*
 * Registers with the activity at construction, builds the month grid when its view is made, then
 * asks the activity for today's data. Tapping a day clears the old timeline and the activity's
 * per-channel data, then asks the activity for that day's range. The answers arrive through
 * sendToPlaybackDay and sendToPlaybackTimeLine, which post to the handler and do nothing once the
 * view is gone. A tapped recorded slot hands the controller's control and the slot's start time to
 * the activity, then closes the dialog.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.DisplayUtil;
import com.tordetec.mobileums.integrate.util.FormatUtil;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Playback calendar: this month's days (those with recordings marked), then the chosen day's
 * timeline in five-minute slots. A slot with recording plays from its time. The device's answers
 * come on the control's event thread and are posted to the UI thread through the handler.
 */
public class FragmentCalendar extends DialogFragment implements InterfacePlaybackDay, InterfacePlaybackTimeline {

	/**
	 * Five minutes in milliseconds, so slot i starts at dayStart + i * 300000; slot 14 starts at
	 * 01:10.
	 */
	private static final long SLOT_MILLIS = 5 * 60 * 1000;
	/**
	 * Twelve slots fill one hour row, so a full day of 288 slots gives 24 rows.
	 */
	private static final int SLOTS_PER_HOUR = 12;

	private final ActLiveView mAct;
	private final Handler mHandler;
	private IumsApp mIumsApp;
	private View mView;
	private LinearLayout mLayoutDays;
	private LinearLayout mLayoutTimeline;
	private TextView mTvDay;
	/** First day of the month shown. */
	private final Calendar mMonth = Calendar.getInstance();
	/** Day views by day of month (index 0 unused). */
	private final TextView[] mDayViews = new TextView[32];

	/** Registers itself for the device's day and timeline answers at once, before its view exists. */
	public FragmentCalendar(ActLiveView act, Handler handler) {
		mAct = act;
		mHandler = handler;
		// Answers that arrive before onCreateView or after onDestroyView are dropped by the mView
		// checks in the posted runnables.
		mAct.mListenerPlaybackDay = this;
		mAct.mListenerPlaybackTimeLine = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fra_calendar, container, false);
		mIumsApp = (IumsApp) mAct.getApplicationContext();
		mLayoutDays = (LinearLayout) mView.findViewById(R.id.layoutCalendarDays);
		mLayoutTimeline = (LinearLayout) mView.findViewById(R.id.layoutTimeline);
		mTvDay = (TextView) mView.findViewById(R.id.tvTimelineDay);

		long now = System.currentTimeMillis();
		// Truncates to midnight on day 1, so buildDays can read the weekday the month starts on
		// and selectDay gets a midnight start.
		mMonth.setTimeInMillis(now);
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mMonth.set(Calendar.HOUR_OF_DAY, 0);
		mMonth.set(Calendar.MINUTE, 0);
		mMonth.set(Calendar.SECOND, 0);
		mMonth.set(Calendar.MILLISECOND, 0);
		((TextView) mView.findViewById(R.id.tvCalendarMonth)).setText(FormatUtil.toSlashDateSec(mMonth.getTime()).substring(0, 7));
		buildDays();
		// Called after buildDays, so the day views that sendToPlaybackDay colours already exist.
		mAct.onToday(now);
		return mView;
	}

	/** As wide as the screen, so that the weekday names keep one line. */
	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Null marks the view as gone; the posted runnables check it before touching any view.
		mView = null;
	}

	/** A header of weekday names, then the month's days in rows of seven. */
	private void buildDays() {
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		LinearLayout row = newRow();
		for (int i = 0; i < 7; i++) {
			TextView tv = newCell(row);
			// The array is indexed by Calendar constants and index 0 is empty, so SUNDAY + i runs
			// from 1 to 7, Sunday to Saturday.
			tv.setText(weekdays[Calendar.SUNDAY + i]);
		}
		// Blank cells before day 1; a month that starts on a Wednesday gives 4 - 1 = 3.
		int offset = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		row = newRow();
		for (int i = 0; i < offset; i++) {
			newCell(row);
		}
		for (int day = 1; day <= days; day++) {
			// Opens a row when the cell index offset + day - 1 is a multiple of seven; with offset
			// 3, day 5 sits at index 7 and starts the second week. The day > 1 guard stops an
			// empty row when day 1 falls on a Sunday.
			if ((offset + day - 1) % 7 == 0 && day > 1) {
				row = newRow();
			}
			final int selectDay = day;
			TextView tv = newCell(row);
			tv.setText(Integer.toString(day));
			tv.setTag("day" + day);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDay(selectDay);
				}
			});
			mDayViews[day] = tv;
		}
		// Keeps the last row's cells as wide as the others.
		for (int i = (offset + days) % 7; i != 0 && i < 7; i++) {
			// With offset 3 and 30 days, the loop starts at 33 % 7 = 5 and adds two blanks; a full
			// last row gives 0 and adds none.
			newCell(row);
		}
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(mAct);
		row.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutDays.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(LinearLayout row) {
		TextView tv = new TextView(mAct);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight(DisplayUtil.getPixelToDP(mAct, 32));
		// Width 0 with weight 1 gives all seven cells an equal share of the row.
		row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	/** Asks every channel for the day's timeline; sendToPlaybackTimeLine shows it. */
	private void selectDay(int day) {
		Calendar start = (Calendar) mMonth.clone();
		start.set(Calendar.DAY_OF_MONTH, day);
		Calendar end = (Calendar) start.clone();
		// end is midnight of the next day, so end - 1 is the chosen day's last millisecond;
		// Calendar rolls day 31 + 1 into the next month.
		end.add(Calendar.DAY_OF_MONTH, 1);
		mTvDay.setText(FormatUtil.toSlashDateSec(start.getTime()).substring(0, 10));
		mLayoutTimeline.removeAllViews();
		// Clears the activity's per-channel data so the new day's answers do not mix with the old.
		mAct.mArrDataChInfo.clear();
		// The position passed is zero-based, so day 1 becomes 0.
		mAct.onSelectDate(day - 1, start.getTimeInMillis(), end.getTimeInMillis() - 1);
	}

	@Override
	public void sendToPlaybackDay(final ArrayList<String> days) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mView == null) {
					return;
				}
				// Resets every built day first, so a day no longer in the answer loses its mark.
				for (int day = 1; day < mDayViews.length; day++) {
					if (mDayViews[day] != null) {
						mDayViews[day].setBackgroundResource(R.color.calendar_day_no_record);
					}
				}
				for (String day : days) {
					int d = Integer.parseInt(day);
					// Days past 31 fail the length check, and days not built this month have null
					// views; both are skipped.
					if (d < mDayViews.length && mDayViews[d] != null) {
						mDayViews[d].setBackgroundResource(R.color.orange07);
					}
				}
			}
		});
	}

	@Override
	public void sendToPlaybackTimeLine(ArrayList<Integer> timeLine, final long dayStart) {
		// Copied on the calling thread, so later changes to the caller's list do not reach the
		// runnable.
		final ArrayList<Integer> slots = new ArrayList<Integer>(timeLine);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mView == null) {
					return;
				}
				buildTimeline(slots, dayStart);
			}
		});
	}

	/** One row per hour, twelve five-minute slots each; a recorded slot plays on a tap. */
	private void buildTimeline(ArrayList<Integer> slots, final long dayStart) {
		// Clears first, so each answer replaces the timeline instead of adding to it.
		mLayoutTimeline.removeAllViews();
		int slotHeight = DisplayUtil.getPixelToDP(mAct, 20);
		int margin = DisplayUtil.getPixelToDP(mAct, 1);
		LinearLayout row = null;
		for (int i = 0; i < slots.size(); i++) {
			// Slot 0 always opens a row, so row is set before any slot is added to it.
			if (i % SLOTS_PER_HOUR == 0) {
				row = new LinearLayout(mAct);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				TextView hour = new TextView(mAct);
				// Slot 36 opens row 36 / 12 = 3, which is labelled 03.
				hour.setText(String.format("%02d", i / SLOTS_PER_HOUR));
				row.addView(hour, new LinearLayout.LayoutParams(DisplayUtil.getPixelToDP(mAct, 28), ViewGroup.LayoutParams.WRAP_CONTENT));
				mLayoutTimeline.addView(row);
			}
			View slot = new View(mAct);
			slot.setTag("slot" + i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, slotHeight, 1);
			params.setMargins(margin, margin, margin, margin);
			// Any non-zero entry counts as recorded.
			if (slots.get(i) != 0) {
				// Slot 100 is 500 minutes after dayStart, that is 08:20.
				final long slotTime = dayStart + i * SLOT_MILLIS;
				slot.setBackgroundResource(R.color.orange07);
				slot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						play(slotTime);
					}
				});
			} else {
				slot.setBackgroundResource(R.color.radio_button_unselected_color);
			}
			row.addView(slot, params);
		}
	}

	private void play(long slotTime) {
		// Uses whatever control the application's controller holds at the moment of the tap.
		mAct.continuePlay(mIumsApp.mUmscController.mControl, slotTime);
		dismiss();
	}
}
