package com.hy.nd.android.video.common.util;

import android.util.Log;

/**
 * Records errors of the video player that nobody else handles.
 */
public class ErrorLogger {

    public static void log(Throwable throwable) {
        Log.e("ErrorLogger", String.valueOf(throwable.getMessage()), throwable);
    }
}
