package com.up91.android.exercise.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Numbers as the screens show them, and checks of what the user typed. */
public final class NumberFormatter {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private NumberFormatter() {
    }

    /** A change with its sign, e.g. 3 as "+3" and -2 as "-2". */
    public static String formatDelta(int delta) {
        return delta > 0 ? "+" + delta : String.valueOf(delta);
    }

    /** A percentage, e.g. 75 as "75%". */
    public static String format(Object percent) {
        return percent + "%";
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }
}
