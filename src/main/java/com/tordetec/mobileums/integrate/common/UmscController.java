package com.tordetec.mobileums.integrate.common;

import android.content.Context;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.util.Recorder;

/**
 * Connection of live view or playback to one device. The caller sets mControl (ActLiveView takes
 * the shared control) unless the device info kept one.
 */
public class UmscController {
    private static final String TAG = "UmscController";

    public UMSCControl mControl;
    /** Last network status event (what 3 or 6) of the device; 1 while connecting, 0 when up. */
    public int mNetworkStatus = 1;
    public int mChannelCount = 0;
    /** Enabled channels; 0 enables all. */
    public long mChannelMask = 0;
    public boolean mConnectionRetry = false;
    public StreamAudio mStreamAudio = new StreamAudio();
    public Recorder mMicRecoder = new Recorder();

    private final String mDeviceName;
    private final DeviceInfo mDeviceInfo;

    public UmscController(String deviceName, DeviceInfo deviceInfo, Context context) {
        mDeviceName = deviceName;
        mDeviceInfo = deviceInfo;
        mControl = deviceInfo.mControl;
    }

    /** Before a live connection. */
    public void initControl() {
        mControl.setEnabledChannelMask(mChannelMask);
    }

    /** Before a playback connection. */
    public void initControlPlayback() {
        mControl.setEnabledChannelMask(mChannelMask);
    }

    /**
     * Connects to the device's "host:port" with "id:password"; tells the device whether it may
     * merge its outputs (DeviceInfo.isVoMerge, 0 while ENS is disabled in Options).
     *
     * @param mode 1 live, 0 playback
     */
    public int deviceConnect(int mode, String dnsIp) {
        PrintLog.i(TAG, "connect " + mDeviceName + " " + mDeviceInfo.address + " mode " + mode);
        mNetworkStatus = 1;
        mControl.SetVoMerge(mDeviceInfo.isVoMerge);
        return mControl.connect(mDeviceInfo.address, mDeviceInfo.auth, mode, dnsIp);
    }
}
