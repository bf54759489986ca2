/*
 * Application object that, at process start, takes the OEM name and code from BuildOEM and opens
 * the "iums_pref" preferences into the static mPref that SharePref and the screens read. It also
 * loads the ENS-disabled flag. The database is opened lazily by getSQLiteDb, which also creates
 * the DBAdapter.
 */
package com.tordetec.mobileums.integrate;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.tordetec.mobileums.integrate.common.UmscController;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.DeviceInfo;

public class IumsApp extends Application {
    public static String mOemAppName;
    /**
     * Static so that code without a context, such as SharePref, can reach it; it is null until
     * onCreate has run.
     */
    public static SharedPreferences mPref;

    public String mOEM_Code;
    public boolean misEnsDisable;
    /** The device that live view opens next. */
    public DeviceInfo mDeviceInfo;
    /** Connection of the open live view. */
    public UmscController mUmscController;

    private DBAdapter mDbAdapter;
    private SQLiteDatabase mSQLiteDb;

    @Override
    public void onCreate() {
        super.onCreate();
        BuildOEM oem = BuildOEM.getInstance();
        mOemAppName = oem.getAppName();
        mOEM_Code = oem.getOemCode();
        mPref = getSharedPreferences("iums_pref", Context.MODE_PRIVATE);
        misEnsDisable = mPref.getBoolean("ENS_disable", false);
        // A specoplayer install starts with the demo devices.
        if (mOemAppName.equals("specoplayer") && DbQuery.getInstance(this).getCount("DEVICE", getSQLiteDb()) == 0) {
            // mDbAdapter is non-null here only because the condition above called getSQLiteDb
            // before testing the count.
            mDbAdapter.initDbforSpeco();
        }
    }

    /**
     * Creates the adapter and the writable database on the first call, then returns the same
     * handle on every later call.
     */
    public SQLiteDatabase getSQLiteDb() {
        if (mSQLiteDb == null) {
            mDbAdapter = new DBAdapter(this);
            mSQLiteDb = mDbAdapter.getWritableDatabase();
        }
        return mSQLiteDb;
    }

    public String getOemName() {
        return mOemAppName;
    }
}
