/*
 * Checks that an application started as a specoplayer build holds three DEVICE rows and that
 * starting again adds none. OemBuild.pinned runs as a class rule, so the property is in place when
 * Robolectric creates the application for the test.
 */
package com.tordetec.mobileums.integrate.db;

import static org.junit.Assert.assertEquals;

import com.tordetec.mobileums.integrate.IumsApp;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A "specoplayer" build: the property must be set before Robolectric creates the application. */
@RunWith(RobolectricTestRunner.class)
public class SpecoStartTest {
    @ClassRule
    public static final TestRule OEM = OemBuild.pinned("specoplayer");

    @Test
    public void firstStartRegistersTheThreeDemoDevicesOnce() {
        IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
        assertEquals("specoplayer", app.getOemName());
        DbQuery q = DbQuery.getInstance(app);
        assertEquals(3, q.getCount("DEVICE", app.getSQLiteDb()));
        // A second onCreate acts as another start of the app. The count must stay at 3, so the
        // demo devices are not inserted twice.
        app.onCreate();
        assertEquals(3, q.getCount("DEVICE", app.getSQLiteDb()));
    }
}
