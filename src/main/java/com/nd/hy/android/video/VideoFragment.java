package com.nd.hy.android.video;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.hy.android.video.core.base.BaseFragment;

/**
 * The VideoApplication's view: the root its plugins' views go into.
 */
public class VideoFragment extends BaseFragment {

    private VideoApplication application;

    void setApplication(VideoApplication application) {
        this.application = application;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        return root;
    }

    @Override
    protected void initViews() {
        if (application == null) {
            // restored by the system without its player: nothing to show
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        application.onViewCreated((ViewGroup) getView());
    }
}
