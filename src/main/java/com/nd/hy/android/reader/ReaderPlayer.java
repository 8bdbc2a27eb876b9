package com.nd.hy.android.reader;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * A document seen as a player. For the Reader, position and duration are the current page number
 * (from 1) and the page count; a document that follows a video counts in milliseconds.
 */
public interface ReaderPlayer {

    int getCurrentPosition();

    int getDuration();

    void seekTo(int position);

    /**
     * The state the player was given (e.g. the resource it shows).
     */
    Bundle getBundle();

    FragmentManager getFragmentManager();
}
