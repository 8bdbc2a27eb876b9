package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.ActionExecutor;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

/**
 * Base dialog: its view is the getLayoutId layout, afterCreate runs once it exists; a dialog
 * may name its theme (getDialogTheme) and its window animations (getDialogAnimStyle).
 */
public abstract class AssistDialogFragment extends AbsRxHermesDialogFragment {

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    /** The dialog's theme, or 0 for the default. */
    protected int getDialogTheme() {
        return 0;
    }

    /** The window's enter and exit animations, or 0 for none. */
    protected int getDialogAnimStyle() {
        return 0;
    }

    @Override
    protected final int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    protected final void onInitView(Bundle savedInstanceState) {
        afterCreate(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getDialogTheme() != 0) {
            setStyle(STYLE_NO_TITLE, getDialogTheme());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialogAnimStyle() != 0) {
            getDialog().getWindow().setWindowAnimations(getDialogAnimStyle());
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    protected <T> void postAction(Action<T> action, RequestCallback<T> callback) {
        ActionExecutor.post(action, callback, this);
    }

    protected void showMessage(CharSequence message) {
        ViewHelper.showMessage(getActivity(), message);
    }

    protected void showMessage(int resId) {
        showMessage(getString(resId));
    }
}
