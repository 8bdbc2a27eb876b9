package com.nd.hy.android.plugin.frame;

import com.nd.hy.android.plugin.frame.core.PluginContainer;

/**
 * A host that owns its plugins (reader, video player): the plugins come from the configuration at
 * configPath and are registered under a generated application id.
 */
public abstract class PluginApplication extends PluginHost {

    private static int sequence;

    private final String appId = getClass().getSimpleName() + "-" + (++sequence);

    protected final PluginInfo<PluginApplication> pluginInfo;

    protected PluginApplication(String configPath) {
        pluginInfo = new PluginInfo<>(this, configPath);
    }

    @Override
    public String getHostName() {
        return appId;
    }

    @Override
    public PluginContainer getPluginContainer() {
        return pluginInfo.getPluginContainer();
    }

    @Override
    public boolean isScreenLocked() {
        return false;
    }

    public interface Listener extends PluginInfo.ApplicationListener {
    }
}
