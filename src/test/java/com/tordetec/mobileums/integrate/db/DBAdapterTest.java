/*
 * Robolectric tests for UserAccount.db under a pinned "iums" OEM: creation at version 17, upgrades
 * from hand-built older layouts, the DbQuery helpers and a manual backup. The upgrade test first
 * records the fresh DEVICE and EVENT column sets. For each older version it then deletes the file,
 * rebuilds that version's tables from prefixes of DEVICE and EVENT, stores one device and the
 * version number, and reopens the file through DBAdapter so its upgrade runs. The result must keep
 * the device and match the fresh columns. The speco runs switch the OEM and restore it in finally,
 * so later cases see "iums" again.
 */
package com.tordetec.mobileums.integrate.db;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.FileUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The rule sets the OEM before this class's first test and restores the previous value after
     * the last.
     */
    @ClassRule
    public static final TestRule OEM = OemBuild.pinned("iums");

    /** Columns in the order the versions added them (speco's DEVICE at 5 has the first 12). */
    private static final String[] DEVICE = {"device_name TEXT", "name TEXT", "addr TEXT", "port INTEGER",
            "site_id TEXT", "site_pw TEXT", "ch INTEGER", "mac TEXT", "push INTEGER", "P2P_MODE INTEGER",
            "ddns_addr TEXT", "mode_type INTEGER", "oem_name TEXT", "RTSP_CONN_MODE INTEGER",
            "DEVICE_FAV INTEGER", "DEVICE_BEFORE_NAME TEXT"};
    /**
     * Prefix lengths mark versions. 13 columns end at time (versions 9 to 13), 20 end at
     * line_cross (14 and 15), and all 21 include body_temp (16).
     */
    private static final String[] EVENT = {"_id INTEGER PRIMARY KEY AUTOINCREMENT", "device_name TEXT",
            "ch INTEGER", "sensor INTEGER", "alarm INTEGER", "motion INTEGER", "videoloss INTEGER", "dls INTEGER",
            "sensor_n INTEGER", "sensor_off INTEGER", "sensorn_off INTEGER", "fire INTEGER", "time DATETIME",
            "pir INTEGER", "system_restart INTEGER", "system_down INTEGER", "disk_temp INTEGER",
            "disk_error INTEGER", "tamper INTEGER", "line_cross INTEGER", "body_temp INTEGER"};

    /**
     * A TreeSet collects one column of every result row, so set comparisons ignore both order and
     * duplicates.
     */
    private static Set<String> names(SQLiteDatabase db, String sql, int col) {
        Set<String> s = new TreeSet<>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) s.add(c.getString(col));
        c.close();
        return s;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        return names(db, "PRAGMA table_info(" + table + ")", 1);
    }

    private static String cols(String[] all, int n) {
        // This returns the first n definitions joined by commas. For example, cols(DEVICE, 7) runs
        // from device_name to ch.
        return String.join(",", Arrays.copyOf(all, n));
    }

    @Test
    public void freshDatabaseThenUpgradesFromEveryOlderVersion() {
        DBAdapter fresh = new DBAdapter(ctx);
        SQLiteDatabase db = fresh.getWritableDatabase();
        // 17 is the version DBAdapter creates and upgrades to.
        assertEquals(17, db.getVersion());
        assertTrue(names(db, "SELECT name FROM sqlite_master WHERE type='table'", 0)
                .containsAll(Arrays.asList("DEVICE", "DEVICE_CH_INFO", "EVENT", "SETUP_PUSH")));
        Set<String> device = columns(db, "DEVICE"), event = columns(db, "EVENT");
        fresh.close();

        for (int v : new int[]{2, 5, 9, 10, 14, 16}) upgrade(v, false, device, event);
        String iums = OemBuild.set("specoplayer");
        try {
            upgrade(5, true, device, event);
            upgrade(9, true, device, event);
        } finally {
            OemBuild.set(iums);
        }
    }

    private void upgrade(int v, boolean speco, Set<String> device, Set<String> event) {
        String at = "from " + v + (speco ? " specoplayer" : "");
        // The file is deleted so each case starts with only the tables built here.
        ctx.deleteDatabase("UserAccount.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("UserAccount.db"), null);
        // Version 5 gets 10 DEVICE columns, or 12 for specoplayer, which reach ddns_addr. Versions
        // 9 and 10 get 14 columns and version 14 gets 15.
        old.execSQL("CREATE TABLE DEVICE(" + cols(DEVICE, v < 5 ? 7 : v < 9 ? (speco ? 12 : 10) : v < 14 ? 14 : v < 16 ? 15 : 16) + ")");
        // DEVICE_CH_INFO appears from version 4, and SETUP_PUSH and EVENT from version 9. Earlier
        // layouts must gain them during the upgrade.
        if (v >= 4) old.execSQL("CREATE TABLE DEVICE_CH_INFO(device_name TEXT, ch_stream_status TEXT)");
        if (v >= 9) {
            old.execSQL("CREATE TABLE SETUP_PUSH(device_name TEXT, sensor INTEGER, alarm INTEGER, motion INTEGER, videoloss INTEGER, sensor_n INTEGER)");
            old.execSQL("CREATE TABLE EVENT(" + cols(EVENT, v < 14 ? 13 : v < 16 ? 20 : 21) + ")");
        }
        ContentValues cv = new ContentValues();
        cv.put("device_name", "DVR1");
        cv.put("addr", "192.168.0.10");
        // ddns_addr is set only for speco runs, whose layouts at 5 and 9 contain that column.
        if (speco) cv.put("ddns_addr", "dvr1.ddns.example");
        old.insertOrThrow("DEVICE", null, cv);
        // The stored version makes DBAdapter run its upgrade path instead of creating the
        // database.
        old.setVersion(v);
        old.close();

        DBAdapter adapter = new DBAdapter(ctx);
        SQLiteDatabase db = adapter.getWritableDatabase();
        assertEquals(at, 17, db.getVersion());
        ArrayList<TableDataDevice> kept = TableDataDevice.loadDataDevice(ctx, db);
        assertEquals(at, 1, kept.size());
        assertEquals(at, "DVR1", kept.get(0).device_name);
        // After a speco upgrade the device's addr must equal its former ddns_addr. Other upgrades
        // keep the original address.
        assertEquals(at, speco ? "dvr1.ddns.example" : "192.168.0.10", kept.get(0).addr);
        assertEquals(at, device, columns(db, "DEVICE"));
        assertEquals(at, event, columns(db, "EVENT"));
        adapter.close();
    }

    /** The iums start registers no device; DbQuery counts, finds and empties a real table. */
    @Test
    public void iumsStartHasNoDevicesAndDbQueryWorksOnRealTables() {
        SQLiteDatabase db = ((IumsApp) ctx).getSQLiteDb();
        DbQuery q = DbQuery.getInstance(ctx);
        // A count of 0 here shows the iums start registered no device.
        assertEquals(0, q.getCount("DEVICE", db));
        assertFalse(q.isExistRowInTable("DEVICE", db));
        for (String name : new String[]{"A", "B"}) {
            ContentValues cv = new ContentValues();
            cv.put("device_name", name);
            db.insertOrThrow("DEVICE", null, cv);
        }
        assertEquals(2, q.getCount("DEVICE", db));
        assertTrue(q.isExistRowInTable("DEVICE", db));
        // deleteTable must report true and leave the table empty while the table itself still
        // exists.
        assertTrue(q.deleteTable("DEVICE", db));
        assertEquals(0, q.getCount("DEVICE", db));

        db.execSQL("INSERT INTO DEVICE_CH_INFO(device_name, ch_stream_status) VALUES (?, ?)", new Object[]{"A", "15=0"});
        Cursor c = DBHandler.open(ctx).getChannelStream("A");
        // getChannelStream's cursor is read without moving it, so it must come back already on its
        // first row.
        assertEquals("15=0", c.getString(0));
        c.close();
        // Its callers share one helper and its connection.
        assertSame(q.getDb(), DbQuery.getInstance(ctx).getDb());
    }

    @Test
    public void manualBackupLeavesFileInBackupFolder() {
        String name = DBAdapter.getBackupDBFileName(DBAdapter.DBBackupType.Manual);
        new DBAdapter(ctx).copySDcardFromDatabase(DBAdapter.DBBackupType.Manual, ctx.getPackageName());
        // The name has the minute in it: accept the next minute's too.
        String later = DBAdapter.getBackupDBFileName(DBAdapter.DBBackupType.Manual);
        File copy = new File(FileUtil.getBackupFolder(), name);
        if (!copy.isFile()) copy = new File(FileUtil.getBackupFolder(), later);
        // The copy must have exactly as many bytes as the live database file.
        assertEquals(ctx.getDatabasePath("UserAccount.db").length(), copy.length());
    }
}
