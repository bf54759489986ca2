// Stand-in for the DVR client library: receives events from a simulated DVR, not the real device protocol.
package com.tordetec.libumsc;

public interface UMSCEventHandler {
    void onEvent(UMSCEvent event);
}
