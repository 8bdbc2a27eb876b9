package com.nd.hy.android.video.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Hides or shows the status bar of a player's screen.
 */
public class ScreenUtil {

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
