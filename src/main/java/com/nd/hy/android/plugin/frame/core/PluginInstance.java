/*
 * Carries a plugin's context and entry, plus view state that PluginContainer writes directly
 * through package-private fields. The view is visible only when modeVisible (from the indicator)
 * is true and hidden (from show, hide or the entry's visible flag) is false. Every accessor for
 * host data delegates to PluginContext.
 */
package com.nd.hy.android.plugin.frame.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

/**
 * Base of every plugin. Lifecycle: constructor, then (with a layout) onBindView, then onCreated;
 * onBindView runs again whenever the indicator picks another layout; onModeChanged on each mode
 * change; onAppDestroy at the end.
 */
public abstract class PluginInstance {

    private final PluginContext pluginContext;
    private final PluginEntry pluginEntry;
    View view;
    /**
     * This is 0 until the first inflation; the container compares against it to skip re-inflating
     * the same layout.
     */
    int layoutId;
    /**
     * It starts from the entry's visible flag, and show and hide change it.
     */
    boolean hidden;
    /**
     * Defaults to true, so before the first refresh only hidden decides visibility.
     */
    boolean modeVisible = true;

    public PluginInstance(PluginContext pluginContext, PluginEntry pluginEntry) {
        this.pluginContext = pluginContext;
        this.pluginEntry = pluginEntry;
        this.hidden = !pluginEntry.isVisible();
    }

    public PluginContext getPluginContext() {
        return pluginContext;
    }

    public PluginEntry getPluginEntry() {
        return pluginEntry;
    }

    public String getAppId() {
        return pluginContext.getAppId();
    }

    public Context getContext() {
        return pluginContext.getContext();
    }

    /**
     * The entry's arguments together with those of its plugin set.
     */
    public Bundle getArguments() {
        // The set's arguments are put last, so they win on a shared key: an entry value "a" and a
        // set value "b" for the same key give "b".
        Bundle arguments = new Bundle(pluginEntry.getArguments());
        arguments.putAll(pluginContext.getArguments());
        return arguments;
    }

    public int getAppWidth() {
        // This is 0 before layout or when no root view is set.
        return pluginContext.getAppSize()[0];
    }

    public int getAppHeight() {
        return pluginContext.getAppSize()[1];
    }

    public boolean isFullScreen() {
        return pluginContext.isFullScreen();
    }

    public View getView() {
        return view;
    }

    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    public void show() {
        hidden = false;
        updateVisibility();
    }

    public void hide() {
        hidden = true;
        updateVisibility();
    }

    void updateVisibility() {
        // Without a view only the flags change; they are applied when refresh sets a view.
        if (view != null) {
            view.setVisibility(modeVisible && !hidden ? View.VISIBLE : View.GONE);
        }
    }

    public void onBindView(View view) {
    }

    public void onCreated() {
    }

    public void onModeChanged(Mode mode) {
    }

    public void onAppDestroy() {
    }
}
