/*
 * Base dialog fragment that maps the framework's layout and view-init hooks onto getLayoutId and
 * init, and applies a window animation first when a subclass supplies one.
 */
package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.hy.up91.android.edu.service.EduDataLayer;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

import java.util.concurrent.atomic.AtomicInteger;

/** The app shell's base dialog: the getLayoutId layout, init once it exists, getAnimationStyle for its window. */
public abstract class EduBaseFragmentDialog extends AbsRxHermesDialogFragment {

    /**
     * Shared by every subclass and atomic, so each call returns a new id, starting at 1000.
     */
    private static final AtomicInteger LOADER_IDS = new AtomicInteger(1000);

    protected static int generateLoaderId() {
        return LOADER_IDS.getAndIncrement();
    }

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected int getAnimationStyle() {
        return 0;
    }

    @Override
    protected final int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    protected final void onInitView(Bundle savedInstanceState) {
        // 0 means no animation; the window animation is set before init runs.
        if (getDialog() != null && getAnimationStyle() != 0) {
            getDialog().getWindow().setWindowAnimations(getAnimationStyle());
        }
        init(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The caller picks the view type through the unchecked cast; this works only once the view
        // exists.
        return (T) getView().findViewById(id);
    }

    protected void showMessage(CharSequence message) {
        if (getActivity() != null) {
            // Uses the application context and does nothing once the dialog is detached from its
            // activity.
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected EduDataLayer getDataLayer() {
        return EduDataLayer.INSTANCE;
    }
}
