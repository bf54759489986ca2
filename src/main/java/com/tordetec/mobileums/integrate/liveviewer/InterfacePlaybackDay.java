package com.tordetec.mobileums.integrate.liveviewer;

import java.util.ArrayList;

public interface InterfacePlaybackDay {
	/** Days of the month ("1" to "31") that have recordings. */
	void sendToPlaybackDay(ArrayList<String> days);
}
