package com.nd.hy.android.hermes.assist.view.style;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.base.AppHolder;

/**
 * Day or night: the app's theme, the stored choice between them, and what a theme attribute
 * stands for in the theme now in use.
 */
public final class DialogStyleHelper {

    private static final String NIGHT_MODE = "night_mode";

    private DialogStyleHelper() {
    }

    private static SharedPreferences prefs() {
        return AppHolder.getContext().getSharedPreferences("assist_style", Context.MODE_PRIVATE);
    }

    public static boolean isNightMode() {
        return prefs().getBoolean(NIGHT_MODE, false);
    }

    /** Switches between day and night; screens take it on when (re)created. */
    public static void toggleNightMode() {
        prefs().edit().putBoolean(NIGHT_MODE, !isNightMode()).apply();
    }

    /** The day or the night theme, whichever is chosen. */
    public static int getThemeRes() {
        return isNightMode() ? R.style.AppTheme_Night : R.style.AppTheme;
    }

    /** Recreates the activity so that it shows in the chosen theme. */
    public static void applyTheme(Activity activity) {
        activity.recreate();
    }

    private static TypedValue resolve(int attr) {
        TypedValue value = new TypedValue();
        new ContextThemeWrapper(AppHolder.getContext(), getThemeRes()).getTheme().resolveAttribute(attr, value, true);
        return value;
    }

    /** The resource (drawable, colour, ...) the attribute points at in the current theme. */
    public static int getAttrResId(int attr) {
        return resolve(attr).resourceId;
    }

    /** The colour the attribute gives in the current theme. */
    public static int getColor(int attr) {
        TypedValue value = resolve(attr);
        if (value.resourceId != 0) {
            return AppHolder.getContext().getResources().getColor(value.resourceId);
        }
        return value.data;
    }
}
