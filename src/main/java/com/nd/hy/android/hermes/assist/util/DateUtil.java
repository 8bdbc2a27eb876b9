package com.nd.hy.android.hermes.assist.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** The server's date-times ("yyyy-MM-dd HH:mm:ss", local time). */
public final class DateUtil {

    private DateUtil() {
    }

    /** The time in ms, or 0 for a missing or unreadable value. */
    public static long parseTime(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
