/*
 * Each call tags the message with the simple name of the class passed: d(Paper.class, "x") logs
 * "x" under the tag "Paper". An anonymous class has an empty simple name and so gets an empty tag.
 */
package com.nd.smartcan.commons.util.logger;

import android.util.Log;

/** Logs under the calling class's simple name. */
public class Logger {

    public static void d(Class<?> from, String message) {
        Log.d(from.getSimpleName(), message);
    }

    public static void i(Class<?> from, String message) {
        Log.i(from.getSimpleName(), message);
    }

    public static void w(Class<?> from, String message) {
        Log.w(from.getSimpleName(), message);
    }

    public static void e(Class<?> from, String message) {
        Log.e(from.getSimpleName(), message);
    }
}
