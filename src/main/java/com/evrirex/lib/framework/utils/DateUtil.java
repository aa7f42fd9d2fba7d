/*
 * Formats dates with the default locale and reads the month from a date. Each call builds its own
 * SimpleDateFormat or Calendar, so no formatter is shared between threads.
 */
package com.evrirex.lib.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtil {

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getSysDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static String formatYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** Month of the date, 1 to 12. */
    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH counts from 0, so a date in January gives 0 + 1 = 1.
        return c.get(Calendar.MONTH) + 1;
    }
}
