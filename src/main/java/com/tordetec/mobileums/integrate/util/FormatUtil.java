/*
 * Formats a Date with fixed patterns in the default time zone. Locale.US keeps digits and output
 * the same whatever the device locale. A new SimpleDateFormat per call means no formatter state is
 * shared between threads.
 */
package com.tordetec.mobileums.integrate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formyyyyMMdd(Date date) {
        return format("yyyyMMdd", date);
    }

    public static String formyyyyMMddHHmmNoSeparator(Date date) {
        // Minutes with no separators give 12 digits, usable in file names.
        return format("yyyyMMddHHmm", date);
    }

    public static String toSlashDateSec(Date date) {
        return format("yyyy/MM/dd HH:mm:ss", date);
    }

    public static String formyyyyMMddHHmmss(Date date) {
        // HH is the 24-hour clock, so afternoon times appear as 13 to 23.
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    public static String forMMddyyyyHHmmss(Date date) {
        return format("MM-dd-yyyy HH:mm:ss", date);
    }

    public static String forddMMyyyyHHmmss(Date date) {
        return format("dd-MM-yyyy HH:mm:ss", date);
    }
}
