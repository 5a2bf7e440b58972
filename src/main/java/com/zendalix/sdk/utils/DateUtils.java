/*
 * Converts dates to and from one fixed local-time text pattern with milliseconds, and counts whole
 * days since a date.
 */
package com.zendalix.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    static public Date parseDate(String date) {
        Date parsedDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

        try {
            parsedDate = sdf.parse(date);
        } catch (ParseException pe) {
        }

        // Null when the text does not match the pattern.
        return parsedDate;
    }

    static public String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

        return sdf.format(date);
    }

    static public int daysElapsed(Date date) {
        int days = -1;
        Calendar calendar = Calendar.getInstance();

        if (date != null) {
            long diff = calendar.getTimeInMillis() - date.getTime();
            // Integer division truncates toward zero: 36 hours ago gives 1, and a date 36 hours
            // ahead gives -1, the same value returned for null.
            days = (int) (diff / android.text.format.DateUtils.DAY_IN_MILLIS);
        }

        return days;
    }
}
