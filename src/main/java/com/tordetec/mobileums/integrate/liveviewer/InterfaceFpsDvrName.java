/*
 * Feeds the info bar its frame rate, time, mode, model and merge flag.
 */
package com.tordetec.mobileums.integrate.liveviewer;

public interface InterfaceFpsDvrName {
	void setFpsAndTime(String fps, String time);

	void setIsPlaybackMode(boolean isPlayback);

	void setDvrModel(String model);

	void setIsVomerge(boolean isVomerge);
}
