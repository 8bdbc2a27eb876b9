/*
 * A single process-wide registry that maps each host name to its PluginInfo. PluginInfo.start
 * fills it, and stop removes the entry.
 */
package com.nd.hy.android.plugin.frame.core;

import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.hy.android.plugin.frame.PluginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the started plugin sets, by host name (the application id of a reader or video
 * player).
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    private final Map<String, PluginInfo> infos = new HashMap<>();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void register(String hostName, PluginInfo info) {
        // A later set started under the same name replaces the earlier one.
        infos.put(hostName, info);
    }

    public void unregister(String hostName, PluginInfo info) {
        // The identity check keeps a stopped, already replaced set from removing its newer
        // replacement.
        if (infos.get(hostName) == info) {
            infos.remove(hostName);
        }
    }

    public PluginInfo getPluginInfo(String appId) {
        return infos.get(appId);
    }

    public PluginApplication getPluginApplication(String appId) {
        PluginInfo info = infos.get(appId);
        Object host = info == null ? null : info.getTargetRef().get();
        // Returns null when no set is registered, when the weakly held host is gone, or when the
        // host is not a PluginApplication.
        return host instanceof PluginApplication ? (PluginApplication) host : null;
    }
}
