/*
 * One configured plugin, built by PluginInfo.parse and read by PluginContainer and PluginInstance.
 * Only its arguments bundle changes after construction, as parse adds each argument element to it.
 */
package com.nd.hy.android.plugin.frame.core.model;

import android.os.Bundle;

import com.nd.hy.android.plugin.frame.core.indicator.BaseIndicator;

/**
 * One &lt;plugin&gt; element of a plugin configuration, with resource references resolved.
 */
public class PluginEntry {

    private final String id;
    private final String className;
    /**
     * This is 0 when there is no layout attribute; refresh then inflates nothing unless an
     * indicator returns another id.
     */
    private final int layoutId;
    /**
     * 0 means the plugin's view goes into the root view.
     */
    private final int containerId;
    /**
     * When this is null, the view is shown whenever the plugin is not hidden.
     */
    private final BaseIndicator indicator;
    /**
     * This is false only when the attribute reads exactly "false".
     */
    private final boolean visible;
    private final Bundle arguments = new Bundle();

    public PluginEntry(String id, String className, int layoutId, int containerId, BaseIndicator indicator,
                       boolean visible) {
        this.id = id;
        this.className = className;
        this.layoutId = layoutId;
        this.containerId = containerId;
        this.indicator = indicator;
        this.visible = visible;
    }

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getContainerId() {
        return containerId;
    }

    public BaseIndicator getIndicator() {
        return indicator;
    }

    public boolean isVisible() {
        return visible;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
