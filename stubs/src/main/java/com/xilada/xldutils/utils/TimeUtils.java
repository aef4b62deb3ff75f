// Stand-in for com.xilada.xldutils.utils.TimeUtils (library not served): formats a timestamp.
package com.xilada.xldutils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /** Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" (readable as "yyyy-MM-dd HH:mm" and by its first 10 chars). */
    public static String getCurrentTimeMillisecond(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
