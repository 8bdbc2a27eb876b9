/*
 * Plays a list of videos in order through a VideoEngine, shown by a VideoFragment in the host's
 * container. Engine, content and gesture events go to plugins and added listeners through a
 * VideoPluginDispatcher. A completed content load replaces the queue, resets to the first video
 * and calls play(). Each engine completion opens the next video, and after the last one the
 * callback's onFinish(true) is called. Several dispatcher calls answer true to hold an action
 * back.
 */
package com.nd.hy.android.video;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.hy.android.plugin.frame.PluginInfo;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.video.core.VideoPluginDispatcher;
import com.nd.hy.android.video.core.listener.ContentLoadingListener;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.VideoEngine;
import com.nd.hy.android.video.engine.model.PlayError;
import com.nd.hy.android.video.engine.model.VideoState;

import java.util.ArrayList;
import java.util.List;

/**
 * A video player placed in a container view of the host's screen, with the plugins of its
 * configuration over the picture. start() shows it; the videos come through its
 * ContentLoadingListener side (give it to a content loader) and play one after another. Touch on the
 * picture: a tap toggles the toolbar, a horizontal drag seeks, a vertical drag sets the volume.
 */
public class VideoApplication extends PluginApplication implements ContentLoadingListener<Video>,
        VideoEngine.Listener {

    private final PlayerCallback<?> callback;
    private final int containerId;
    private final VideoPluginDispatcher dispatcher = new VideoPluginDispatcher(this);
    private final VideoEngine engine = new VideoEngine();
    private VideoFragment fragment;
    private List<Video> videos = new ArrayList<>();
    /**
     * index is the video playing or last opened, and it is reset to 0 with each new list.
     */
    private int index;
    private boolean toolBarVisible = true;

    private VideoApplication(Builder builder) {
        super(builder.config.getConfigFile());
        this.callback = builder.callback;
        this.containerId = builder.containerId;
        // Completion and errors from the engine arrive in onCompletion and onError.
        engine.setListener(this);
    }

    public void addApplicationListener(PluginInfo.ApplicationListener listener) {
        pluginInfo.addApplicationListener(listener);
    }

    /**
     * Gets the same events as the plugins for the video.core.listener interfaces it implements.
     */
    public void addListener(Object listener) {
        dispatcher.addListener(listener);
    }

    public void start() {
        fragment = new VideoFragment();
        fragment.setApplication(this);
        getFragmentManager().beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
    }

    void onViewCreated(ViewGroup root) {
        pluginInfo.setRootView(root);
        // Every touch on the root goes to one GestureHandler, which keeps its state between
        // events.
        root.setOnTouchListener(new GestureHandler());
        pluginInfo.start(0);
    }

    @Override
    public void onContentLoadingStart() {
        dispatcher.onContentLoadingStart();
    }

    @Override
    public void onContentLoadingComplete(List<Video> data) {
        // A list arriving after the screen is gone is dropped, with no queue change, no event and
        // no playback.
        if (!callback.isAvailable()) {
            return;
        }
        // The loader's list object becomes the queue, and index restarts at the first video before
        // the plugins hear of it.
        videos = data;
        index = 0;
        dispatcher.onContentLoadingComplete(data);
        play();
    }

    @Override
    public void onContentLoadingFailed(Exception ex) {
        dispatcher.onContentLoadingFailed(ex);
    }

    /**
     * Resumes, or starts the current video, unless a plugin holds the start back.
     */
    public void play() {
        // A true answer holds back both a resume and a new start.
        if (dispatcher.dispatchBeforeVideoPlayStart()) {
            return;
        }
        VideoState state = engine.getState();
        // Paused resumes in place and playing or preparing leaves the engine alone. Any other
        // state opens the current video when the list has one, so an empty list plays nothing.
        if (state == VideoState.Pause) {
            engine.resume();
        } else if (state != VideoState.Playing && state != VideoState.Preparing && index < videos.size()) {
            playVideo(index);
        }
    }

    private void playVideo(int i) {
        // index moves even when a plugin holds the open back, so a later play() tries this same
        // video.
        index = i;
        Video video = videos.get(i);
        if (!dispatcher.dispatchBeforeVideoPlay(video, 0)) {
            engine.open(video.getVideoUrl(), 0);
        }
    }

    @Override
    public void onCompletion() {
        // Stop is reported before moving on. With 3 videos, completing index 1 opens index 2, and
        // completing index 2 calls onFinish(true).
        dispatcher.dispatchVideoStop();
        if (index + 1 < videos.size()) {
            playVideo(index + 1);
        } else {
            callback.onFinish(true);
        }
    }

    @Override
    public void onError(PlayError error) {
        // The error is only reported: index stays and no next video is opened.
        dispatcher.dispatchPlayError(error);
    }

    public void pause() {
        engine.pause();
    }

    public void stop() {
        engine.stop();
        dispatcher.dispatchVideoStop();
    }

    public void stopPlayback() {
        stop();
    }

    public void seekTo(long position) {
        engine.seekTo(position);
    }

    public long getCurrentPosition() {
        return engine.getPosition();
    }

    public long getDuration() {
        return engine.getDuration();
    }

    public VideoState getVideoState() {
        return engine.getState();
    }

    public void setDisplay(SurfaceHolder holder) {
        engine.setDisplay(holder);
    }

    public Mode getMode() {
        return pluginInfo.getMode();
    }

    /**
     * Applies the mode to the plugins again; a new mode is first told to FullScreenListeners and
     * then to every plugin.
     */
    public void setMode(Mode mode) {
        // Read before setMode changes it, so setting the mode already in place sends no
        // full-screen event and passes false.
        boolean changed = mode != pluginInfo.getMode();
        if (changed) {
            dispatcher.dispatchFullScreen(mode == Mode.FULL_SCREEN);
        }
        pluginInfo.setMode(mode, changed);
    }

    /**
     * The user leaves the player: unless a plugin holds it back, the callback's onExit.
     */
    public void exit() {
        // A true answer keeps the player open.
        if (!dispatcher.dispatchBeforeAppDestroy()) {
            callback.onExit(this);
        }
    }

    public void destroy() {
        // The engine is released before the plugins stop and the fragment goes.
        engine.release();
        pluginInfo.stop();
        FragmentManager fm = getFragmentManager();
        if (fragment != null && fm != null && !fm.isDestroyed()) {
            fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        fragment = null;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return callback.getFragmentManager();
    }

    @Override
    public Context getContext() {
        return callback.getContext();
    }

    @Override
    public void onPlayerFullScreenChanged(boolean isFullScreen) {
        setMode(isFullScreen ? Mode.FULL_SCREEN : Mode.NORMAL);
    }

    @Override
    public void goBack() {
        exit();
    }

    private class GestureHandler implements View.OnTouchListener {

        /**
         * gesture stays NONE until the finger passes the touch slop, then stays SEEK or VOLUME
         * until the touch ends.
         */
        private static final int NONE = 0, SEEK = 1, VOLUME = 2;
        private float downX, downY;
        private int gesture;
        /**
         * from is the position and startVolume the music volume at the moment the gesture was
         * chosen. pending is the target of the seek in progress.
         */
        private long from, pending;
        private int startVolume;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // Measured from the last ACTION_DOWN, and unused on ACTION_DOWN itself.
            float dx = e.getX() - downX, dy = e.getY() - downY;
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    gesture = NONE;
                    // Returning true on down makes the rest of the touch reach this listener.
                    dispatcher.dispatchGestureStart(e);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (gesture == NONE && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        // Chosen once per touch: a mostly horizontal drag seeks, otherwise it sets
                        // the volume, with a tie counting as volume.
                        gesture = Math.abs(dx) > Math.abs(dy) ? SEEK : VOLUME;
                        from = getCurrentPosition();
                        startVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (gesture == SEEK) {
                            dispatcher.dispatchGestureSeekStart(from);
                        }
                    }
                    if (gesture == SEEK) {
                        // A full view width equals the whole duration, clamped to 0..duration.
                        // Width 1000, duration 600000, from 120000 and dx 250 give 270000, and dx
                        // -300 gives 0. The new position is only previewed here, and the engine
                        // seeks on release.
                        pending = Math.max(0, Math.min(getDuration(), from + (long) (dx / v.getWidth() * getDuration())));
                        dispatcher.dispatchGestureSeek(from, pending);
                    } else if (gesture == VOLUME) {
                        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Dragging up raises the volume: max 15, height 600 and dy -200 give
                        // startVolume + 5, clamped to 0..15.
                        int volume = startVolume - Math.round(dy / v.getHeight() * max);
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dispatcher.dispatchGestureEnd(e);
                    if (gesture == SEEK) {
                        // A cancelled seek gesture still seeks to the last pending position.
                        seekTo(pending);
                        dispatcher.dispatchGestureSeekEnd(pending);
                    } else if (gesture == VOLUME) {
                        dispatcher.dispatchVolumeChangeEnd();
                    } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                        toolBarVisible = !toolBarVisible;
                        dispatcher.dispatchToolBarState(toolBarVisible);
                    }
                    return true;
                default:
                    // Other actions, such as a second finger going down, are not consumed.
                    return false;
            }
        }
    }

    /**
     * config must be set because the constructor reads its file, and callback is used from start()
     * on.
     */
    public static class Builder {

        private PlayerCallback<?> callback;
        private int containerId;
        private VideoConfig config;

        public Builder setCallback(PlayerCallback<?> callback) {
            this.callback = callback;
            return this;
        }

        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder setConfig(VideoConfig config) {
            this.config = config;
            return this;
        }

        public VideoApplication build() {
            return new VideoApplication(this);
        }
    }
}
