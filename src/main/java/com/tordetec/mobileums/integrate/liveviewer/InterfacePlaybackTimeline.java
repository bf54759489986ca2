package com.tordetec.mobileums.integrate.liveviewer;

import java.util.ArrayList;

public interface InterfacePlaybackTimeline {
	/** One entry per five-minute slot of the day from dayStart: 1 recorded, 0 not. */
	void sendToPlaybackTimeLine(ArrayList<Integer> timeLine, long dayStart);
}
