package com.nd.hy.android.reader;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * What a Reader needs from the screen it runs in.
 */
public abstract class ReaderCallback<T> {

    protected final T host;

    public ReaderCallback(T host) {
        this.host = host;
    }

    public abstract void onOrientationChanged(boolean isLandscape);

    public abstract FragmentManager getFragmentManager();

    public abstract Context getContext();

    public abstract boolean isFullScreen();

    /**
     * The user asked to leave the reader.
     */
    public abstract void onClose(Reader reader);
}
