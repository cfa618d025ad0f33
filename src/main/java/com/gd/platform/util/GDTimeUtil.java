/*
 * Timestamp helpers. getTimestamp gives whole seconds; formatTime detects the unit from the size
 * of the number and formats in the device's default locale.
 */
package com.gd.platform.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GDTimeUtil {

    /**
     * Current time in epoch seconds.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Formats an epoch time given in seconds or milliseconds. Text that is not a number is
     * returned as it is, null as "".
     */
    public static String formatTime(String time, String pattern) {
        if (time == null) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return time;
        }
        // Values below 100000000000 are taken as seconds. 1700000000 becomes 1700000000000 ms,
        // while 1700000000000 is already in milliseconds and is kept.
        if (value < 100000000000L) {
            value *= 1000;
        }
        // A fresh SimpleDateFormat is made per call, so no formatter is shared across threads; an
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(value));
    }
}
