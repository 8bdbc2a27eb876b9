package com.nd.smartcan.commons.util.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date helpers. */
public class DateUtil {

    /** Now, in the given format. */
    public static String getDateString(SimpleDateFormat format) {
        synchronized (format) {
            return format.format(new Date());
        }
    }
}
