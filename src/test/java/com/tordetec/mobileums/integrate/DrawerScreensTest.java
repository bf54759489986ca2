/*
 * Robolectric tests for four drawer screens (backup, capture list, push events and push settings),
 * run against the application's shared database and FileUtil's storage paths. Each test seeds data
 * directly and builds the activity with setup(), so onCreate has run. It then checks the views and
 * what the screen wrote. row renders an adapter row through getView and reads its text, so it
 * expects each row view to be a TextView.
 */
package com.tordetec.mobileums.integrate;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;
import com.tordetec.mobileums.integrate.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private SQLiteDatabase db() {
        // This is the same connection the activities get through the application, so rows inserted
        // here are visible to them.
        return ((IumsApp) RuntimeEnvironment.getApplication()).getSQLiteDb();
    }

    private String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void backupCopiesTheDatabaseAndSaysWhere() {
        ContentValues device = new ContentValues();
        device.put("device_name", "Door");
        db().insert("DEVICE", null, device);
        ActDeviceBackup act = Robolectric.buildActivity(ActDeviceBackup.class).setup().get();
        act.findViewById(R.id.btBackup).performClick();
        File[] copies = new File(FileUtil.getBackupFolder()).listFiles();
        // Exactly one file is expected, so the backup folder must hold nothing else in this test's
        // storage.
        assertEquals(1, copies.length);
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(copies[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The copy is opened read-only and must hold the one DEVICE row inserted above.
        assertEquals(1, DatabaseUtils.queryNumEntries(copy, "DEVICE"));
        copy.close();
        // The toast ends with the copy's absolute path, and the screen's path label shows the same
        // text.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(copies[0].getAbsolutePath()));
        assertEquals(ShadowToast.getTextOfLatestToast(), ((TextView) act.findViewById(R.id.tvBackupPath)).getText().toString());
    }

    @Test
    public void capturesListTheImageFiles() throws Exception {
        ActCaptureScreen act = Robolectric.buildActivity(ActCaptureScreen.class).setup().get();
        assertTrue(act.findViewById(R.id.tvListEmpty).isShown());
        File folder = new File(FileUtil.getCaptureFolder());
        // mkdirs must return true, so the capture folder must not exist before this point. That
        // also explains the empty view at the first start.
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"b.png", "a.jpg", "notes.txt"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        // A new activity is built so the folder is listed again now that the files exist.
        act = Robolectric.buildActivity(ActCaptureScreen.class).setup().get();
        ListView list = act.findViewById(R.id.lvList);
        // notes.txt is left out. a.jpg comes first although it was created after b.png, so the
        // list is ordered by name.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("a.jpg", row(list, 0));
        assertEquals("b.png", row(list, 1));
        assertFalse(act.findViewById(R.id.tvListEmpty).isShown());
    }

    @Test
    public void eventsListTheirRows() {
        db().execSQL("INSERT INTO EVENT(device_name, ch, motion, videoloss, sensor, time) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"Door", 3, 1, 1, 0, "2026-01-02 10:00:00"});
        // This row sets only sensor, so its text must list "sensor" alone. The first row lists
        // motion and videoloss because those two are 1.
        db().execSQL("INSERT INTO EVENT(device_name, ch, sensor, time) VALUES (?, ?, ?, ?)",
                new Object[]{"Yard", 1, 1, "2026-01-01 09:00:00"});
        ActPushEvent act = Robolectric.buildActivity(ActPushEvent.class).setup().get();
        ListView list = act.findViewById(R.id.lvList);
        assertEquals(2, list.getAdapter().getCount());
        // The format is device name, two spaces, "CH" and the channel, a newline, the time, two
        // spaces, then the flag names joined by ", ".
        assertEquals("Door  CH 3\n2026-01-02 10:00:00  motion, videoloss", row(list, 0));
        assertEquals("Yard  CH 1\n2026-01-01 09:00:00  sensor", row(list, 1));
    }

    private int flag(String device, String column) {
        // Reads one flag of one device and fails the test if the device has no SETUP_PUSH row.
        Cursor c = db().rawQuery("SELECT " + column + " FROM SETUP_PUSH WHERE device_name = ?", new String[]{device});
        assertTrue(c.moveToFirst());
        int value = c.getInt(0);
        c.close();
        return value;
    }

    @Test
    public void pushSettingsWriteTheDeviceFlags() {
        ContentValues device = new ContentValues();
        device.put("device_name", "Door");
        // Only a DEVICE row is inserted, so the 65535 checked next must come from the row
        // ActPushSetting inserts in onCreate.
        db().insert("DEVICE", null, device);
        ActPushSetting act = Robolectric.buildActivity(ActPushSetting.class).setup().get();
        assertEquals(65535, flag("Door", "motion"));
        CheckBox motion = act.findViewById(R.id.cbPushMotion);
        assertTrue(motion.isChecked());
        // performClick toggles the box, and its listener writes 0. The sensor check confirms the
        // other columns stay untouched.
        motion.performClick();
        assertEquals(0, flag("Door", "motion"));
        assertEquals(65535, flag("Door", "sensor"));
        motion.performClick();
        assertEquals(65535, flag("Door", "motion"));
    }
}
