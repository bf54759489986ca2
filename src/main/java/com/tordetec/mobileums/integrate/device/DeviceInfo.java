package com.tordetec.mobileums.integrate.device;

import com.tordetec.libumsc.UMSCControl;

/**
 * The device that live view or playback opens next, kept in IumsApp.mDeviceInfo.
 */
public class DeviceInfo {
	public String deviceName;
	/** "host:port" */
	public String address;
	/** "id:password" */
	public String auth;
	/** "P2P" or "rtsp" */
	public String protocol;
	public int p2pConnMode;
	public int isVoMerge;
	public int mode;
	public long channelMask;
	public boolean temMinute;
	public boolean oneChannel;
	public boolean isStreamQuality;
	public int splitScreenMode;

	public boolean isPlayback;
	public boolean isExternalPlayback;
	public boolean isPushEventPlayback;
	/** Playback start time in milliseconds. */
	public long timestamp;
	public int playbackChannelCount;
	/** A control kept for the next UmscController of this device, or null. */
	public UMSCControl mControl;
}
