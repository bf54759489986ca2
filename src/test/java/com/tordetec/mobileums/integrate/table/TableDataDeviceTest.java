/*
 * Tests the static DEVICE table helpers of TableDataDevice against an SQLite database opened
 * through DBAdapter, with the OEM pinned to iums for the whole class. Before each test two rows
 * are inserted: Shop, whose former name is a single space, and Home, formerly House. The tests
 * then toggle favourites, look devices up by current or former name, change channel counts and
 * delete by name and address.
 */
package com.tordetec.mobileums.integrate.table;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.OemBuild;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TableDataDeviceTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;
    /**
     * As a class rule, the pin holds from before the first test until after the last.
     */
    @ClassRule
    public static final TestRule OEM = OemBuild.pinned("iums");

    @Before
    public void twoDevicesOneRenamed() {
        // Opens the database before each test. insertOrThrow makes setup fail if the schema
        // rejects either row.
        db = new DBAdapter(ctx).getWritableDatabase();
        add("Shop", "10.0.0.1", " ");
        add("Home", "10.0.0.2", "House");
    }

    private void add(String name, String addr, String before) {
        ContentValues cv = new ContentValues();
        cv.put("device_name", name);
        cv.put("addr", addr);
        cv.put("ch", 4);
        cv.put("DEVICE_FAV", 0);
        cv.put("DEVICE_BEFORE_NAME", before);
        db.insertOrThrow("DEVICE", null, cv);
    }

    @Test
    public void favouritesWidgetLookupAndChannels() {
        // With no favourite, favoritDevice gives null rather than an empty list.
        assertNull(TableDataDevice.favoritDevice(ctx, db));
        TableDataDevice.updateFavroritesDevice(db, 1, "Home");
        ArrayList<TableDataDevice> fav = TableDataDevice.favoritDevice(ctx, db);
        assertEquals(1, fav.size());
        assertEquals("Home", fav.get(0).device_name);
        TableDataDevice.updateFavroritesDevice(db, 0, "Home");
        assertNull(TableDataDevice.favoritDevice(ctx, db));

        // The widget lookup finds Home by its former name and Shop by its current one. An unknown
        // name gives an object whose name is null, not null itself.
        assertEquals("Home", TableDataDevice.loadDataDeviceSingleWidget(ctx, db, "House").device_name);
        assertEquals("Shop", TableDataDevice.loadDataDeviceSingleWidget(ctx, db, "Shop").device_name);
        assertNull(TableDataDevice.loadDataDeviceSingleWidget(ctx, db, "Gone").device_name);

        // A channel change touches only the named row, so Home keeps 4.
        TableDataDevice.updateChDevice(db, "Shop", 16);
        TableDataDevice shop = TableDataDevice.loadDataDeviceSelected(ctx, db, "Shop");
        assertEquals(16, shop.ch);
        assertEquals("10.0.0.1", shop.addr);
        assertEquals(4, TableDataDevice.loadDataDeviceSelected(ctx, db, "Home").ch);
        assertNull(TableDataDevice.loadDataDeviceSelected(ctx, db, "Gone"));
    }

    @Test
    public void deleteTakesTheRowWithThatNameAndAddress() {
        // A delete must match both name and address, so a wrong address removes nothing.
        TableDataDevice.deleteDataDevice(db, "Shop", "10.0.0.9");
        assertEquals(2, TableDataDevice.loadDataDevice(ctx, db).size());
        TableDataDevice.deleteDataDevice(db, "Shop", "10.0.0.1");
        ArrayList<TableDataDevice> left = TableDataDevice.loadDataDevice(ctx, db);
        assertEquals(1, left.size());
        assertEquals("Home", left.get(0).device_name);

        // After a device added through insertDataDevice is deleted, SETUP_PUSH must hold no row
        // with its name.
        TableDataDevice.insertDataDevice(db, "Lobby", "10.0.0.3", 9000, "admin", "pw", "iums");
        TableDataDevice.deleteDataDevice(db, "Lobby", "10.0.0.3");
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "SETUP_PUSH", "device_name = ?", new String[]{"Lobby"}));
    }
}
