/*
 * Process-wide tap debounce measured on time since boot.
 */
package com.nd.up91.module.exercise.utils;

import android.os.SystemClock;

public final class ClickUtils {
    /**
     * Half the minimum, so the first subtraction cannot overflow and the first tap is never fast.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;

    private ClickUtils() {
    }

    /** 距上一次点击不足 500 毫秒时为 true */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
