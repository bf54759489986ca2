/*
 * Creates one process-wide IUMSContext on first request, and that instance creates one UMSCControl
 * on its first getControl call. Both getters are synchronized, so concurrent first calls get the
 * same object.
 */
package com.tordetec.mobileums.integrate;

import com.tordetec.libumsc.UMSCControl;

/**
 * Holds the one UMSCControl that the app shares.
 */
public class IUMSContext {
    private static IUMSContext sInstance;
    private UMSCControl mControl;

    public static synchronized IUMSContext getInstance() {
        if (sInstance == null) {
            sInstance = new IUMSContext();
        }
        return sInstance;
    }

    public synchronized UMSCControl getControl() {
        if (mControl == null) {
            mControl = new UMSCControl();
        }
        return mControl;
    }
}
