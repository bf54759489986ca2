/*
 * Passes tag and message straight to android.util.Log at debug, info or verbose level.
 */
package com.tordetec.mobileums.integrate.util;

import android.util.Log;

public class PrintLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Method trace. */
    public static void m(String tag, String msg) {
        Log.v(tag, msg);
    }
}
