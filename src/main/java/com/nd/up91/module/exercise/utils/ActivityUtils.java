/*
 * Stateless static checks on an activity and on the screen size.
 */
package com.nd.up91.module.exercise.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** 是否为任务栈中的第一个界面 */
    public static boolean isActivityInTask(Activity activity) {
        return activity.isTaskRoot();
    }

    /** 屏幕不小于 LARGE 视为平板 */
    public static boolean isTablet(Context context) {
        // Masks out only the size bits, so LARGE and XLARGE screens count as tablets and SMALL and
        // NORMAL ones do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
