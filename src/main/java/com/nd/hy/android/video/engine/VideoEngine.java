/*
 * Wraps a single MediaPlayer for one url at a time and keeps its own VideoState alongside it. open
 * drops any earlier player, builds a new one on the current display and prepares it
 * asynchronously; onPrepared then seeks to the start position and starts playback. Completion and
 * errors set the state and go to the Listener, which must be set before open. pause, resume, seek,
 * position and duration act only in the states where the player can take them.
 */
package com.nd.hy.android.video.engine;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.nd.hy.android.video.engine.model.EngineType;
import com.nd.hy.android.video.engine.model.PlayError;
import com.nd.hy.android.video.engine.model.VideoState;

import java.io.IOException;

/**
 * The ORIGINAL engine: plays one url at a time on android.media.MediaPlayer.
 */
public class VideoEngine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private MediaPlayer player;
    private SurfaceHolder display;
    private VideoState state = VideoState.Idle;
    private long startPosition;
    private Listener listener;

    public static EngineType getEngineType() {
        return EngineType.ORIGINAL;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDisplay(SurfaceHolder display) {
        this.display = display;
        if (player != null) {
            player.setDisplay(display);
        }
    }

    /**
     * Prepares the url and starts it at position (ms) once prepared.
     */
    public void open(String url, long position) {
        // The previous player is released first, so at most one MediaPlayer is alive at a time.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setDisplay(display);
        startPosition = position;
        state = VideoState.Preparing;
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            // A data source that fails is reported like a player error with MEDIA_ERROR_IO, which
            // PlayError.from turns into NETWORK.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A start position of zero or below plays from the beginning; a position beyond the int
        // range wraps in the cast.
        if (startPosition > 0) {
            mp.seekTo((int) startPosition);
        }
        mp.start();
        state = VideoState.Playing;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state = VideoState.Finish;
        listener.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = VideoState.Error;
        listener.onError(PlayError.from(what, extra));
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    public void pause() {
        // Ignored unless playing; a pause while preparing does not stop onPrepared from starting
        // playback.
        if (state == VideoState.Playing) {
            player.pause();
            state = VideoState.Pause;
        }
    }

    public void resume() {
        if (state == VideoState.Pause) {
            player.start();
            state = VideoState.Playing;
        }
    }

    public void stop() {
        // stop always ends in Finish, even when no player was open.
        release();
        state = VideoState.Finish;
    }

    public void seekTo(long position) {
        if (isActive()) {
            player.seekTo((int) position);
        }
    }

    public long getPosition() {
        return isActive() ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isActive() ? player.getDuration() : 0;
    }

    public VideoState getState() {
        return state;
    }

    /**
     * Lets the player go; a released engine is finished (a listener left over from a closed player
     * sees Finish and leaves it alone).
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            state = VideoState.Finish;
        }
    }

    private boolean isActive() {
        // Seek, position and duration touch the player only while it is playing or paused; in any
        // other state position and duration read 0.
        return player != null && (state == VideoState.Playing || state == VideoState.Pause);
    }

    public interface Listener {
        void onCompletion();

        void onError(PlayError error);
    }
}
