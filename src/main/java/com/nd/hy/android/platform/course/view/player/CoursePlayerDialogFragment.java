/*
 * Creates the player dialog with the course, resource and two player settings in its arguments,
 * then tracks whether it is full screen. setFullScreen and updateScreenMode both end in
 * dispatchPlayerScreenSizeChanged, which updates mIsFullScreen, fires the enter or exit
 * notification only on a real change, and tells the study expander every time. The back key closes
 * the dialog, and destroying its view stops the player.
 */
package com.nd.hy.android.platform.course.view.player;

import android.os.Bundle;

import com.nd.hy.android.platform.course.view.CourseStudyConfiguration;
import com.nd.hy.android.platform.course.view.expand.CourseStudyExpander;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.plugin.frame.core.PluginManager;

/**
 * The study page's player dialog: opens one resource of a course full window; back closes it.
 */
public class CoursePlayerDialogFragment extends AbsPlayerDialogFragment {

    /**
     * The argument keys "course", "resource", "scaleType" and "fitWidth" are plain strings, so any
     * code reading them must use the same spelling.
     */
    public static CoursePlayerDialogFragment newInstance(PlatformCourseInfo course, PlatformResource resource,
                                                         CourseStudyConfiguration configuration) {
        Bundle args = new Bundle();
        args.putSerializable("course", course);
        args.putSerializable("resource", resource);
        args.putSerializable("scaleType", configuration.getScaleTypePlayer());
        args.putBoolean("fitWidth", configuration.isEnableReaderFitWidth());
        CoursePlayerDialogFragment fragment = new CoursePlayerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PlatformResource getResource() {
        return mPlatformResource;
    }

    @Override
    protected void onBackPressed() {
        finish();
    }

    @Override
    public void setFullScreen(boolean fullScreen, boolean before) {
        // A before that differs from fullScreen forces the update even if mIsFullScreen already
        // matches; e.g. fullScreen true with before false gives force true.
        updateScreenMode(fullScreen, fullScreen != before);
    }

    @Override
    public void updateScreenMode(boolean fullScreen, boolean force) {
        // Without force, a call whose state already matches mIsFullScreen does nothing, so
        // repeated calls don't notify twice.
        if (force || fullScreen != mIsFullScreen) {
            dispatchPlayerScreenSizeChanged(fullScreen, false);
        }
    }

    @Override
    public void dispatchPlayerScreenSizeChanged(boolean fullScreen, boolean configurationChanged) {
        // changed has to be taken before mIsFullScreen is overwritten; afterwards the two would
        // always match.
        boolean changed = fullScreen != mIsFullScreen;
        mIsFullScreen = fullScreen;
        if (changed) {
            if (fullScreen) {
                notifyFullScreenEntered();
            } else {
                notifyFullScreenExited();
            }
        }
        // The expander is found by its class name in PluginManager on each call and gets the
        // inverse flag, small size meaning not full screen, even when nothing changed.
        CourseStudyExpander expander = (CourseStudyExpander) PluginManager.getInstance()
                .getPluginInfo("com.nd.hy.android.platform.course.view.CourseStudyExpander").getTargetRef().get();
        expander.dispatchPlayerScreenSizeChanged(!fullScreen);
    }

    /**
     * Leaving the player stops what plays; its plugins keep the study progress as they go.
     */
    @Override
    public void onDestroyView() {
        // Stopping releases and drops the current BasePlayer (see CoursePlayer.stop) before the
        // base class tears the view down.
        player.stop();
        super.onDestroyView();
    }

    @Override
    public boolean isAvailable() {
        // Usable only while attached and not being removed; VideoPlayer's callback passes this
        // answer on to the video library.
        return isAdded() && !isRemoving();
    }
}
