/*
 * Support-library Fragment base that fixes the view lifecycle into three hooks. onCreateView
 * delegates to inflateView, onViewCreated calls initViews after the superclass runs, and
 * onActivityCreated calls initData after its superclass. Views therefore exist before data setup
 * runs.
 */
package com.nd.hy.android.video.core.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdp.imapp.fix.Hack;

public abstract class BaseFragment extends Fragment{

    public BaseFragment() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container and saved state are not passed on, so subclasses inflate from the inflater
        // alone. Because these overrides are final, subclasses cannot reorder the steps.
        return inflateView(inflater);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected abstract View inflateView(LayoutInflater inflater);

    protected void initViews() {
    }

    protected void initData() {
    }
}
