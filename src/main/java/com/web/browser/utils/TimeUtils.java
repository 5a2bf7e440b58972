/*
 * Wraps the system clock and SimpleDateFormat. Both formatters use a US locale, so digits and
 * layout ignore the device language, while the JVM's default time zone still applies.
 */
package com.web.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static long hoursToMillis(int hours) {
        // For example, 2 hours gives 7,200,000 ms.
        return TimeUnit.HOURS.toMillis(hours);
    }

    /**
     * A file-name stamp such as 20240131_235959.
     */
    public static String getTimestamp() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
