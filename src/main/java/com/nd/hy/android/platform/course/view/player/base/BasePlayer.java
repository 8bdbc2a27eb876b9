/*
 * Base for the concrete players bound to a host controller and a CoursePlayer widget. It keeps the
 * source, scale type and auto-play flag, and a state Bundle carrying the bound resource and course
 * by simple class name; subclasses fill in the hooks that playing, binding and releasing call.
 */
package com.nd.hy.android.platform.course.view.player.base;

import android.os.Bundle;

import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.video.engine.model.ScaleType;
import com.nd.sdp.imapp.fix.Hack;

public abstract class BasePlayer {
    /**
     * Starts true and stays so until setAutoPlay changes it.
     */
    protected boolean          autoPlay = true;
    protected CoursePlayer     player;
    protected PlayerControllerBase controller;
    protected ScaleType        scaleType;
    protected String source;
    private final Bundle state = new Bundle();

    public BasePlayer(PlayerControllerBase controller, CoursePlayer player) {
        this.controller = controller;
        this.player = player;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public BasePlayer setSource(String source) {
        this.source = source;

        return this;
    }

    public String getSource() {
        return source;
    }

    public ScaleType getScaleType(){
        // When no scale type has been set, for example null, FitOriginal is returned.
        return (scaleType != null) ? scaleType : ScaleType.FitOriginal;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void play() {
        start();
    }

    public void bindProvider(ResourceProvider provider) {
        state.putSerializable(PlatformResource.class.getSimpleName(), provider.getPlatformResource());
        state.putSerializable(PlatformCourseInfo.class.getSimpleName(), provider.getPlatformCourseInfo());
        attachProvider(provider);
        loadExercise(provider);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void release() {
        closeReader();
        removeFragment();
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    public Bundle getState() {
        return state;
    }

    public void start() {
    }

    public void closeReader() {
    }

    public void attachProvider(ResourceProvider provider) {
    }

    public void saveState(Bundle outState) {
    }

    public void resetPlayer() {
    }

    public void removeFragment() {
    }

    public void loadExercise(ResourceProvider provider) {
    }
}
