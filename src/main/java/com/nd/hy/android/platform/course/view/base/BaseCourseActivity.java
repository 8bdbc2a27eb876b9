/*
 * Base activity for course screens. It pulls its CourseDataLayer from the shared injector when
 * constructed, inflates the subclass layout and binds views on create, and unbinds them on
 * destroy.
 */
package com.nd.hy.android.platform.course.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.inject.CourseInjector;
import com.nd.sdp.imapp.fix.Hack;

import javax.inject.Inject;

public abstract class BaseCourseActivity extends AbsRxCompatActivity {

    public BaseCourseActivity() {
        // Unlike the fragment bases, this checks the holder first. Without a registered injector
        // the activity still builds, and mDataLayer stays null.
        if (CourseInjector.ViewComponentHolder.getInstance() != null) {
            CourseInjector.ViewComponentHolder.getInstance().inject(this);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected abstract int getLayoutId();

    @Inject
    CourseDataLayer mDataLayer;

    public CourseDataLayer getDataLayer() {
        return mDataLayer;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.inject, which binds fields to views in that
        // layout.
        setContentView(getLayoutId());
        ButterKnife.inject(this);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.reset(this);

        super.onDestroy();
    }

    /**
     * Restored state wins when the activity is recreated. On a first launch this falls back to the
     * intent extras, which can be null.
     */
    protected Bundle getExData(Bundle savedInstanceState) {
        return savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
    }

    protected <T> T findViewFromId(int viewId) {
        return (T) findViewById(viewId);
    }

    @Override
    protected <T extends Fragment> T findFragmentById(int viewId) {
        return (T) getSupportFragmentManager().findFragmentById(viewId);
    }

    @Override
    protected <T extends Fragment> T findFragmentByTag(String viewId) {
        return (T) getSupportFragmentManager().findFragmentByTag(viewId);
    }
}
