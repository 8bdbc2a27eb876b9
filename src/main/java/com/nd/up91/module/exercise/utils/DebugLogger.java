/*
 * Sends debug messages to logcat under one fixed tag for the whole module.
 */
package com.nd.up91.module.exercise.utils;

import android.util.Log;

public final class DebugLogger {
    private DebugLogger() {
    }

    public static void log(String message) {
        Log.d("exercise", message);
    }
}
