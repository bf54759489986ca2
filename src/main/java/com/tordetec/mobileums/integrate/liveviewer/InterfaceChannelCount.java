/*
 * Tells a view how many channels the connected device has.
 */
package com.tordetec.mobileums.integrate.liveviewer;

public interface InterfaceChannelCount {
	void setChannelCount(int channelCount);
}
