package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.RestoreUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base fragment: the view comes from createView, initData runs once it exists, the fragment's
 * {@code @ReceiveEvents} methods get bus events while the view is up, and its {@code @Restore}
 * fields are kept in the saved state.
 */
public abstract class HermesFragment extends Fragment {

    private static final AtomicInteger CODES = new AtomicInteger(1);

    /** A number no other call returns, for request codes and loader ids. */
    protected static int generateRequestCode() {
        return CODES.getAndIncrement();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
        EventBus.register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RestoreUtil.saveState(outState, this);
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }
}
