/*
 * Implemented by the player dialog. VideoPlayer uses it to reach the context, activity and
 * fragment manager, to report full-screen switches and to close itself with finish.
 */
package com.nd.hy.android.platform.course.view.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * What a player asks of the screen that hosts it (the player dialog).
 */
public interface PlayerControllerBase {

    Activity getHostActivity();

    Activity getActivity();

    Context getContext();

    FragmentManager getSupportFragmentManager();

    boolean isFullScreen();

    /**
     * In the dialog, a before that differs from fullScreen forces the screen-mode update.
     */
    void setFullScreen(boolean fullScreen, boolean before);

    void updateScreenMode(boolean fullScreen, boolean force);

    void dispatchPlayerScreenSizeChanged(boolean fullScreen, boolean configurationChanged);

    boolean isAvailable();

    void loadPlayer(Bundle savedInstanceState);

    void startPlayback();

    void finish();

    void closeAndDismiss();
}
