package com.nd.hy.android.plugin.frame.core;

import android.content.Context;
import android.os.Bundle;

import com.nd.hy.android.plugin.frame.PluginHost;
import com.nd.hy.android.plugin.frame.PluginInfo;
import com.nd.hy.android.plugin.frame.core.model.Mode;

/**
 * What a plugin knows of the plugin set it belongs to.
 */
public class PluginContext {

    private final PluginInfo<?> info;

    public PluginContext(PluginInfo<?> info) {
        this.info = info;
    }

    public PluginHost getHost() {
        return info.getTargetRef().get();
    }

    public String getAppId() {
        return getHost().getHostName();
    }

    public Context getContext() {
        return getHost().getContext();
    }

    public boolean isFullScreen() {
        return info.getMode() == Mode.FULL_SCREEN;
    }

    /**
     * The plugins of the same set, looked up by their configured id.
     */
    public PluginContainer getPluginManager() {
        return info.getPluginContainer();
    }

    public Bundle getArguments() {
        return info.getArguments();
    }

    public int[] getAppSize() {
        return info.getPluginSize();
    }
}
