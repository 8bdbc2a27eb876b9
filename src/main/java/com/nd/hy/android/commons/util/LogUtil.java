/*
 * Static helpers that send messages to Android's log at info, debug, warn and error level, under
 * the tag "hy" unless a tag is given.
 */
package com.nd.hy.android.commons.util;

import android.util.Log;

/** Log lines under one tag. */
public final class LogUtil {

    private static final String TAG = "hy";

    private LogUtil() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String format, Object... args) {
        // Formats only when arguments are given, so a message holding a bare % is logged as it is.
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
