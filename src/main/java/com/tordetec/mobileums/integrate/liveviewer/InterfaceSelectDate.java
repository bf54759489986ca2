/*
 * Asks for a chosen day's data by start and end time, or for today's.
 */
package com.tordetec.mobileums.integrate.liveviewer;

public interface InterfaceSelectDate {
	void onSelectDate(int position, long selectDayStartTime, long selectDayEndTime);

	void onToday(long millisec);
}
