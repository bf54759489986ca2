/*
 * Screen callbacks for the split count, status messages by event, and playing a stream.
 */
package com.tordetec.mobileums.integrate.liveviewer;

public interface InterfaceScreenController {
	void setSplitMode(int splitCount);

	void setStatusMessage(int event, String message);

	void onPlayStream(int audio);
}
