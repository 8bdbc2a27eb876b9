package com.nd.hy.android.video;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * What a VideoApplication needs from the screen it plays in.
 */
public abstract class PlayerCallback<T> {

    protected final T host;

    public PlayerCallback(T host) {
        this.host = host;
    }

    /**
     * The last video played to its end.
     */
    public abstract void onFinish(boolean isCourseWareFinished);

    public abstract FragmentManager getFragmentManager();

    public abstract Context getContext();

    /**
     * False once the screen is gone; content arriving then is dropped.
     */
    public abstract boolean isAvailable();

    /**
     * The user left the player (VideoApplication.exit).
     */
    public abstract void onExit(VideoApplication application);
}
