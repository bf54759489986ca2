package com.tordetec.mobileums.integrate.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads per-channel stream settings of a device.
 */
public class DBHandler {
    private final SQLiteDatabase mDb;

    public DBHandler(Context context) {
        mDb = DbQuery.getInstance(context).getDb();
    }

    public static DBHandler open(Context context) {
        return new DBHandler(context);
    }

    /** Cursor on the device's ch_stream_status, already on its first row. */
    public Cursor getChannelStream(String deviceName) {
        Cursor cursor = mDb.rawQuery("SELECT ch_stream_status FROM DEVICE_CH_INFO WHERE device_name = ?", new String[]{deviceName});
        cursor.moveToFirst();
        return cursor;
    }
}
