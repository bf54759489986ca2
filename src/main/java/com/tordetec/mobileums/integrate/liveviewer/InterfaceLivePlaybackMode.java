/*
 * Switches a view between live and playback and resets its playback labels.
 */
package com.tordetec.mobileums.integrate.liveviewer;

public interface InterfaceLivePlaybackMode {
	void setLivePlaybackMode(boolean isPlayback);

	void resetPlaybackController();
}
