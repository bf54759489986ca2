package com.tordetec.mobileums.integrate.liveviewer;

import java.util.ArrayList;

/**
 * One channel's recording timeline of the selected day.
 */
public class DataChannelInfo {
	public int ch;
	public ArrayList<Integer> timeLine;

	public DataChannelInfo(int ch, ArrayList<Integer> timeLine) {
		this.ch = ch;
		this.timeLine = timeLine;
	}
}
