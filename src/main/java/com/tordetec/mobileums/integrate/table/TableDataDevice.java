/*
 * Maps DEVICE rows to objects with public fields and wraps the reads and writes other code makes
 * on that table. Inserts, renames and deletes also keep SETUP_PUSH in step. Every loader goes
 * through query, which appends a WHERE clause to SELECT * and builds each element with fromCursor.
 * The column helpers tolerate absent columns, so an older table layout still loads. Writers key
 * rows by device_name, and single-column updates share updateInt.
 */
package com.tordetec.mobileums.integrate.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * One row of the DEVICE table. Fields are named after the columns.
 */
public class TableDataDevice {
    public String device_name;
    public String name;
    public String addr;
    public int port;
    public String site_id;
    public String site_pw;
    public int ch;
    public String mac;
    public int push;
    public int p2p_mode;
    public String ddns_addr;
    public int mode_type;
    public String oem_name;
    public int rtsp_conn_mode;
    public int device_fav;
    public String device_before_name;

    /**
     * getColumnIndex returns -1 for a column the table lacks. That case yields null instead of
     * calling getString with a bad index.
     */
    private static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    /**
     * An absent column reads as 0. For example, a table without RTSP_CONN_MODE gives
     * rtsp_conn_mode 0.
     */
    private static int getInt(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getInt(i);
    }

    /** Reads the row under the cursor; columns the table does not have yet stay empty. */
    private static TableDataDevice fromCursor(Cursor c) {
        TableDataDevice d = new TableDataDevice();
        d.device_name = getString(c, "device_name");
        d.name = getString(c, "name");
        d.addr = getString(c, "addr");
        d.port = getInt(c, "port");
        d.site_id = getString(c, "site_id");
        d.site_pw = getString(c, "site_pw");
        d.ch = getInt(c, "ch");
        d.mac = getString(c, "mac");
        d.push = getInt(c, "push");
        d.p2p_mode = getInt(c, "P2P_MODE");
        d.ddns_addr = getString(c, "ddns_addr");
        d.mode_type = getInt(c, "mode_type");
        d.oem_name = getString(c, "oem_name");
        d.rtsp_conn_mode = getInt(c, "RTSP_CONN_MODE");
        d.device_fav = getInt(c, "DEVICE_FAV");
        d.device_before_name = getString(c, "DEVICE_BEFORE_NAME");
        return d;
    }

    /**
     * where is appended directly after "DEVICE", so it must be empty or start with a space. Each
     * args entry binds to the next ? in order. For example, " WHERE device_name = ?" with "Door"
     * gives SELECT * FROM DEVICE WHERE device_name = ?. There is no ORDER BY, so rows come back in
     * SQLite's order.
     */
    private static ArrayList<TableDataDevice> query(SQLiteDatabase db, String where, String... args) {
        ArrayList<TableDataDevice> list = new ArrayList<TableDataDevice>();
        Cursor c = db.rawQuery("SELECT * FROM DEVICE" + where, args);
        while (c.moveToNext()) {
            list.add(fromCursor(c));
        }
        c.close();
        return list;
    }

    public static ArrayList<TableDataDevice> loadDataDevice(Context context, SQLiteDatabase db) {
        return query(db, "");
    }

    /** Favourite devices, or null when there is none. */
    public static ArrayList<TableDataDevice> favoritDevice(Context context, SQLiteDatabase db) {
        // Only DEVICE_FAV exactly 1 counts; other non-zero values are left out. Callers get null
        // rather than an empty list.
        ArrayList<TableDataDevice> list = query(db, " WHERE DEVICE_FAV = 1");
        return list.isEmpty() ? null : list;
    }

    public static TableDataDevice loadDataDeviceSelected(Context context, SQLiteDatabase db, String deviceName) {
        ArrayList<TableDataDevice> list = query(db, " WHERE device_name = ?", deviceName);
        // If several rows share the name, the first one returned wins.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The device of a single-device widget, found by its name or, once renamed, by its old name. */
    public static TableDataDevice loadDataDeviceSingleWidget(Context context, SQLiteDatabase db, String deviceName) {
        ArrayList<TableDataDevice> list = query(db, " WHERE device_name = ? OR DEVICE_BEFORE_NAME = ?", deviceName, deviceName);
        // Unlike loadDataDeviceSelected, a miss returns an empty object whose fields are null or
        // 0, never null.
        return list.isEmpty() ? new TableDataDevice() : list.get(0);
    }

    /** The device's address becomes its DDNS address. */
    public static void updateSpecoDdnsData(SQLiteDatabase db, String deviceName, String ddns) {
        ContentValues values = new ContentValues();
        values.put("addr", ddns);
        // Only addr is overwritten. ddns_addr is left as it was.
        db.update("DEVICE", values, "device_name = ?", new String[]{deviceName});
    }

    public static void deleteDataDevice(SQLiteDatabase db, String deviceName, String addr) {
        // The DEVICE row must match both name and address, but the SETUP_PUSH row is removed by
        // name alone, even when no DEVICE row matched.
        db.delete("DEVICE", "device_name = ? AND addr = ?", new String[]{deviceName, addr});
        db.delete("SETUP_PUSH", "device_name = ?", new String[]{deviceName});
    }

    /**
     * One column of the rows with this name is set. The update changes nothing when the name is
     * unknown.
     */
    private static void updateInt(SQLiteDatabase db, String column, int value, String deviceName) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        db.update("DEVICE", values, "device_name = ?", new String[]{deviceName});
    }

    public static void updateFavroritesDevice(SQLiteDatabase db, int fav, String deviceName) {
        updateInt(db, "DEVICE_FAV", fav, deviceName);
    }

    public static void updateChDevice(SQLiteDatabase db, String deviceName, int ch) {
        updateInt(db, "ch", ch, deviceName);
    }

    /** The columns the device editor sets. */
    private static ContentValues connectionValues(String deviceName, String addr, int port, String siteId, String sitePw) {
        ContentValues values = new ContentValues();
        values.put("device_name", deviceName);
        values.put("addr", addr);
        values.put("port", port);
        values.put("site_id", siteId);
        values.put("site_pw", sitePw);
        return values;
    }

    /** A new device, with its SETUP_PUSH row (every push flag on). */
    public static void insertDataDevice(SQLiteDatabase db, String deviceName, String addr, int port, String siteId,
                                        String sitePw, String oemName) {
        ContentValues values = connectionValues(deviceName, addr, port, siteId, sitePw);
        values.put("ch", 0);
        values.put("push", 0);
        values.put("P2P_MODE", 0);
        values.put("mode_type", 0);
        values.put("oem_name", oemName);
        values.put("DEVICE_FAV", 0);
        values.put("DEVICE_BEFORE_NAME", " ");
        db.insert("DEVICE", null, values);

        // All five flags start at 65535, the value ActPushSetting shows as checked.
        ContentValues push = new ContentValues();
        push.put("device_name", deviceName);
        push.put("sensor", 65535);
        push.put("alarm", 65535);
        push.put("motion", 65535);
        push.put("videoloss", 65535);
        push.put("sensor_n", 65535);
        db.insert("SETUP_PUSH", null, push);
    }

    /** The edited device; its old name is kept in DEVICE_BEFORE_NAME and its SETUP_PUSH row follows a rename. */
    public static void updateDataDevice(SQLiteDatabase db, String beforeName, String deviceName, String addr, int port,
                                        String siteId, String sitePw) {
        ContentValues values = connectionValues(deviceName, addr, port, siteId, sitePw);
        values.put("DEVICE_BEFORE_NAME", beforeName);
        // The row is found by its old name. beforeName is stored even when the name is unchanged,
        // so DEVICE_BEFORE_NAME then equals device_name. For example, renaming Door to Gate leaves
        // device_name Gate and DEVICE_BEFORE_NAME Door.
        db.update("DEVICE", values, "device_name = ?", new String[]{beforeName});

        ContentValues push = new ContentValues();
        push.put("device_name", deviceName);
        // The SETUP_PUSH row is also looked up by the old name, so push settings carry over.
        // Looking up by the new name would match nothing.
        db.update("SETUP_PUSH", push, "device_name = ?", new String[]{beforeName});
    }

    public static void updatePushDevice(SQLiteDatabase db, int push, String deviceName) {
        updateInt(db, "push", push, deviceName);
    }
}
