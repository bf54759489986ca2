/*
 * Static boolean and string helpers over IumsApp.mPref, usable only after IumsApp.onCreate has set
 * it. Writes use apply, so they reach disk asynchronously.
 */
package com.tordetec.mobileums.integrate.common;

import com.tordetec.mobileums.integrate.IumsApp;

public class SharePref {
    public static boolean getSharedValue(String key, boolean defValue) {
        return IumsApp.mPref.getBoolean(key, defValue);
    }

    public static void setShared(String key, boolean value) {
        IumsApp.mPref.edit().putBoolean(key, value).apply();
    }

    public static void setShared(String key, String value) {
        IumsApp.mPref.edit().putString(key, value).apply();
    }
}
