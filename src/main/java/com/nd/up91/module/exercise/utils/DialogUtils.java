/*
 * Shows a dialog fragment only when none with the same tag is attached yet.
 */
package com.nd.up91.module.exercise.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public final class DialogUtils {
    private DialogUtils() {
    }

    public interface DialogBuilder<T extends DialogFragment> {
        T build();
    }

    /** 同一 tag 的对话框已在显示时不再重复弹出 */
    public static <T extends DialogFragment> void showDialog(FragmentManager fm, DialogBuilder<T> builder, String tag) {
        // A null tag skips the check, and build runs only when the dialog will really be shown.
        if (tag == null || fm.findFragmentByTag(tag) == null) {
            builder.build().show(fm, tag);
        }
    }
}
