// Stand-in for the DVR client library: events from a simulated DVR, not the real device protocol.
package com.tordetec.libumsc;

public class UMSCEvent {
    public int what;
    public int param;
    public int channel;
    public Object data;

    public UMSCEvent(int what, int channel, int param, Object data) {
        this.what = what;
        this.channel = channel;
        this.param = param;
        this.data = data;
    }
}
