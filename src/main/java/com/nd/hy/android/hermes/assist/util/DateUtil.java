package com.nd.hy.android.hermes.assist.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Times as the server writes them: "yyyy-MM-dd HH:mm:ss", or a bare date "yyyy-MM-dd". */
public final class DateUtil {

    private DateUtil() {
    }

    /** The time in ms since the epoch. */
    public static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(time).getTime();
            } catch (ParseException again) {
                throw new IllegalArgumentException("Not a time: " + time, again);
            }
        }
    }
}
