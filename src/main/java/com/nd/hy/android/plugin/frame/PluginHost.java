package com.nd.hy.android.plugin.frame;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.plugin.frame.core.PluginContainer;

/**
 * What a set of plugins runs in: the screen or player that loads a plugin configuration and that
 * plugins reach through their PluginContext.
 */
public abstract class PluginHost {

    /**
     * Key under which the host's plugins are registered in PluginManager.
     */
    public abstract String getHostName();

    public abstract Context getContext();

    public abstract PluginContainer getPluginContainer();

    public abstract FragmentManager getFragmentManager();

    public abstract void onPlayerFullScreenChanged(boolean isFullScreen);

    public abstract boolean isScreenLocked();

    public abstract void goBack();
}
