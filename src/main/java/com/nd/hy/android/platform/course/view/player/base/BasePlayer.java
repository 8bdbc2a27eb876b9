/*
 * Base for the concrete players bound to a host controller and a CoursePlayer widget. It keeps the
 * source, scale type and auto-play flag and leaves playing, provider binding, release and state
 * restore to subclasses.
 */
package com.nd.hy.android.platform.course.view.player.base;

import android.os.Bundle;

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
    protected PlayerControllerBase host;
    protected ScaleType        scaleType;
    protected String source;

    public BasePlayer(PlayerControllerBase host, CoursePlayer player) {
        this.host = host;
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

    public abstract void play();

    public abstract void bindProvider(ResourceProvider provider);

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public abstract void release();

    public abstract void restoreState(Bundle savedInstanceState);
}
