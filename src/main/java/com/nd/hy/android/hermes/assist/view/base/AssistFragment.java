package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.ActionExecutor;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base fragment: its view is the getLayoutId layout; afterCreate runs once the activity is
 * created, then its {@code @ReceiveEvents} methods get bus events while the view is up.
 */
public abstract class AssistFragment extends AbsRxHermesFragment {

    private static final AtomicInteger LOADER_IDS = new AtomicInteger(1);

    /** A loader id no other call returns. */
    protected static int generateLoaderId() {
        return LOADER_IDS.getAndIncrement();
    }

    protected abstract int getLayoutId();

    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        afterCreate(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    /** Runs the action off the main thread; the callback gets its outcome on the main thread. */
    protected <T> void postAction(Action<T> action, RequestCallback<T> callback) {
        ActionExecutor.post(action, callback, this);
    }

    protected void showMessage(CharSequence message) {
        ViewHelper.showMessage(getActivity(), message);
    }

    protected void showMessage(int resId) {
        showMessage(getString(resId));
    }

    protected void launchActivity(Class<? extends Activity> target, Bundle extras, boolean finishActivity) {
        ViewHelper.launchActivity(getActivity(), target, extras, finishActivity);
    }

    /** The title in the fragment's header, or the activity's title when the layout has no header. */
    protected void setHeaderTitle(CharSequence title) {
        TextView header = findView(R.id.tv_header_title);
        if (header != null) {
            header.setText(title);
        } else {
            getActivity().setTitle(title);
        }
    }
}
