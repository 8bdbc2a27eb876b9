package com.up91.android.exercise.util;

import android.os.SystemClock;

/** Tells taps that come too fast after the previous one. */
public final class ClickUtil {
    private static final long MIN_INTERVAL = 300;
    private static long lastClick;

    private ClickUtil() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now - lastClick < MIN_INTERVAL;
        lastClick = now;
        return fast;
    }
}
