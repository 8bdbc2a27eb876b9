/*
 * Abstract Fragment that makes three creation callbacks final and sends them to simpler hooks.
 * createView builds the view, and afterViewCreated and afterActivityCreated run after the
 * superclass step, so subclasses override only these hooks.
 */
package com.nd.hy.android.reader.core.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdp.imapp.fix.Hack;

public abstract class BaseFragment extends Fragment {

    public BaseFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * createView receives only the inflater, so the container and the saved state are not
     * available to it; the View it returns becomes the fragment's view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterViewCreated();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterActivityCreated();
    }

    protected void afterViewCreated() {
    }

    protected void afterActivityCreated() {
    }

    protected abstract View createView(LayoutInflater inflater);
}
