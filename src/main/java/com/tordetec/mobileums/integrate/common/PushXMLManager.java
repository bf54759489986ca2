package com.tordetec.mobileums.integrate.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The id a push service gave this phone, kept in the XML preference file "push_pref".
 */
public class PushXMLManager {
    public static final String PREF_NAME = "push_pref";
    public static final String KEY_DEVICE_ID = "push_device_id";

    private final SharedPreferences mPref;

    public PushXMLManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The push id, or "" when none was given. */
    public String getPushDeviceID() {
        return mPref.getString(KEY_DEVICE_ID, "");
    }
}
