package com.nd.hy.android.video;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.PlayError;

/**
 * Base of the plugins of a video configuration (usable as is for a layout-only plugin). Gets the
 * player's events; gestures and toolbar reach plugins that also implement the listeners of
 * video.core.listener. The onBefore hooks return true to stop what is about to happen.
 */
public class VideoPlugin extends PluginInstance {

    public VideoPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    public VideoApplication getVideoPlayer() {
        return (VideoApplication) getPluginContext().getHost();
    }

    public void play() {
        getVideoPlayer().play();
    }

    public void pause() {
        getVideoPlayer().pause();
    }

    public boolean onBeforeVideoPlayStart() {
        return false;
    }

    public boolean onBeforeVideoPlay(Video video, long position) {
        return false;
    }

    /**
     * Asked when the user leaves the player (VideoApplication.exit).
     */
    public boolean onBeforeAppDestroy() {
        return false;
    }

    public void onVideoPlayerStop() {
    }

    public void onVolumeChangeEnd() {
    }

    /**
     * Playback ended with an error.
     */
    public void onPlayErrorFinish(PlayError error) {
    }
}
