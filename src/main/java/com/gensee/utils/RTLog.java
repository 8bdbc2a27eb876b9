package com.gensee.utils;

import android.util.Log;

/**
 * Room-level log lines, on Android's log.
 */
public class RTLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
