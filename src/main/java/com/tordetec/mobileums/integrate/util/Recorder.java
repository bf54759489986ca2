package com.tordetec.mobileums.integrate.util;

/**
 * Microphone talk-back to the device. Nothing starts a recording here yet, so stopping only
 * clears the flag.
 */
public class Recorder {
    public static boolean mIsRecording = false;

    public void stopRecording() {
        mIsRecording = false;
    }
}
