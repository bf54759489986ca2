/*
 * Composes paths under an iUMS folder at the root of external storage for backups and captures. It
 * only builds strings and creates no folders.
 */
package com.tordetec.mobileums.integrate.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    private static String getAppFolder() {
        // This gives, for example, storage root + "/iUMS". The two public methods append one more
        // level.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "iUMS";
    }

    public static String getBackupFolder() {
        return getAppFolder() + File.separator + "Backup";
    }

    /** Live view captures; the capture list reads the same folder. */
    public static String getCaptureFolder() {
        return getAppFolder() + File.separator + "Capture";
    }
}
