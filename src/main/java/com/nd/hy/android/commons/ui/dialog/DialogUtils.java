package com.nd.hy.android.commons.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public final class DialogUtils {

    public interface DialogBuilder<T extends DialogFragment> {
        T build();
    }

    private DialogUtils() {
    }

    /**
     * Shows the built dialog under the tag, unless a dialog with that tag is already showing;
     * allowed after the state is saved (the dialog is then not restored).
     */
    public static <T extends DialogFragment> void showDialog(FragmentManager manager, DialogBuilder<T> builder, String tag) {
        if (manager == null || manager.findFragmentByTag(tag) != null) {
            return;
        }
        manager.beginTransaction().add(builder.build(), tag).commitNowAllowingStateLoss();
    }
}
