package com.nd.hy.android.platform.course.view.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.base.BasePlayer;
import com.nd.hy.android.platform.course.view.player.provider.PlayerFactory;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.video.engine.model.ScaleType;

/**
 * The area a resource plays in. Once built and given a resource, it picks the player for the
 * resource's type (offline when the resource's download is complete) and starts it here.
 */
public class CoursePlayer extends FrameLayout {

    private PlayerControllerBase controller;
    private ResourceType source;
    private String cover;
    private boolean canMiniPlay;
    private boolean readerFitWidth;
    private ScaleType scaleType;
    private boolean built;
    private BasePlayer basePlayer;

    public CoursePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoursePlayer bindController(PlayerControllerBase controller) {
        this.controller = controller;
        return this;
    }

    public void setSource(ResourceType source) {
        this.source = source;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCanMiniPlay(boolean canMiniPlay) {
        this.canMiniPlay = canMiniPlay;
    }

    public void setReaderFitWidth(boolean readerFitWidth) {
        this.readerFitWidth = readerFitWidth;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void build() {
        built = true;
    }

    public BasePlayer getPlayer() {
        return basePlayer;
    }

    public void setResourceProvider(ResourceProvider provider) {
        if (!built || !PlayerFactory.isSupported(source)) {
            return;
        }
        DownloadTask task = provider.getDownloadTask();
        boolean offline = task != null && task.isCompleted();
        ResourceProvider bound = offline ? new ResourceProvider(task) : provider;
        basePlayer = PlayerFactory.createPlayer(controller, this, source, offline, true, controller.isFullScreen());
        basePlayer.setScaleType(scaleType);
        // the player's plugins read the resource and the course from its state as they are made
        basePlayer.getState().putSerializable(PlatformResource.class.getSimpleName(), bound.getPlatformResource());
        basePlayer.getState().putSerializable(PlatformCourseInfo.class.getSimpleName(), bound.getPlatformCourseInfo());
        basePlayer.play();
        basePlayer.bindProvider(bound);
    }

    /**
     * Starts what the player holds.
     */
    public void start() {
        if (basePlayer != null) {
            basePlayer.start();
        }
    }

    /**
     * Stops what plays now.
     */
    public void stop() {
        if (basePlayer != null) {
            basePlayer.release();
            basePlayer = null;
        }
    }

    /**
     * Stops what plays and forgets how the player was set up.
     */
    public void reset() {
        if (basePlayer != null) {
            basePlayer.resetPlayer();
        }
        stop();
        built = false;
    }
}
