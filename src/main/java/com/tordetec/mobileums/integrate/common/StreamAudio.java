package com.tordetec.mobileums.integrate.common;

/**
 * Audio output of the live stream. The DVR stand-in sends no audio, so there is no track to
 * stop or flush yet.
 */
public class StreamAudio {
    public void stop() {
    }

    public void clear() {
    }
}
