/*
 * Keeps the live plugins of one set by entry id and manages their views inside a root view. add
 * creates each plugin by reflection. create then records the root view, binds each plugin's layout
 * and calls onCreated. applyMode repeats that binding for every plugin and, when asked, reports
 * the mode. destroy ends every plugin, detaches its view and empties the set. All inflating, view
 * swapping and visibility changes happen in refresh.
 */
package com.nd.hy.android.plugin.frame.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.plugin.frame.core.indicator.BaseIndicator;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live plugins of one set, in configuration order, and their views.
 */
public class PluginContainer {

    /**
     * The LinkedHashMap keeps add order, so every loop walks the plugins in configuration order; a
     * duplicate id replaces the earlier plugin but keeps its position.
     */
    private final Map<String, PluginInstance> plugins = new LinkedHashMap<>();
    /**
     * This is null until create runs, and while it is null refresh inflates nothing and only
     * updates visibility.
     */
    private ViewGroup rootView;

    @SuppressWarnings("unchecked")
    public <T extends PluginInstance> List<T> getPlugins() {
        // The copy lets plugin callbacks add or remove plugins while the loops iterate; the cast
        // is unchecked, so a wrong T fails only when an element is used.
        return new ArrayList<>((java.util.Collection<T>) plugins.values());
    }

    public PluginInstance getPlugin(String id) {
        return plugins.get(id);
    }

    public void add(PluginContext context, PluginEntry entry) {
        try {
            // The class needs a public constructor taking exactly (PluginContext, PluginEntry),
            // since getConstructor finds only public constructors.
            plugins.put(entry.getId(), (PluginInstance) Class.forName(entry.getClassName())
                    .getConstructor(PluginContext.class, PluginEntry.class).newInstance(context, entry));
        } catch (InvocationTargetException e) {
            // This unwraps an exception thrown inside the plugin's constructor, so the cause is
            // the plugin's own error.
            throw new IllegalStateException("Plugin " + entry.getId() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Plugin " + entry.getId() + " cannot be created", e);
        }
    }

    public void create(ViewGroup rootView) {
        this.rootView = rootView;
        for (PluginInstance plugin : getPlugins()) {
            refresh(plugin);
            // refresh runs first, so onBindView has already had the view when onCreated is called.
            plugin.onCreated();
        }
    }

    public void applyMode(Mode mode, boolean changed) {
        for (PluginInstance plugin : getPlugins()) {
            BaseIndicator indicator = plugin.getPluginEntry().getIndicator();
            if (indicator != null && indicator.isVisibleAlwaysIfNeed()) {
                // Only indicators that ask for it clear a plugin's own hide(); the other plugins
                // stay hidden.
                plugin.hidden = false;
            }
            refresh(plugin);
        }
        // Layout and visibility are refreshed either way; only the onModeChanged calls depend on
        // changed.
        if (changed) {
            for (PluginInstance plugin : getPlugins()) {
                plugin.onModeChanged(mode);
            }
        }
    }

    public void destroy() {
        for (PluginInstance plugin : getPlugins()) {
            plugin.onAppDestroy();
            // The view is removed from whatever parent holds it, so a later start does not find
            // stale views.
            if (plugin.view != null && plugin.view.getParent() != null) {
                ((ViewGroup) plugin.view.getParent()).removeView(plugin.view);
            }
        }
        plugins.clear();
    }

    /**
     * Inflates the layout the indicator (or the entry) names when it differs from the current one,
     * then shows the view when the indicator allows it and the plugin has not hidden itself.
     */
    private void refresh(PluginInstance plugin) {
        PluginEntry entry = plugin.getPluginEntry();
        BaseIndicator indicator = entry.getIndicator();
        int layoutId = indicator != null ? indicator.genLayoutId(plugin) : entry.getLayoutId();
        // An unchanged layout id keeps the existing view, so onBindView does not run again; an id
        // of 0 means there is no layout to inflate.
        if (rootView != null && layoutId != 0 && layoutId != plugin.layoutId) {
            View old = plugin.view;
            // The first inflation goes into the entry's container, or the root when containerId is
            // 0; later ones go into the old view's parent.
            ViewGroup parent = old != null ? (ViewGroup) old.getParent()
                    : entry.getContainerId() != 0 ? (ViewGroup) rootView.findViewById(entry.getContainerId()) : rootView;
            // -1 makes addView append; otherwise the new view takes the old view's slot.
            int index = old != null ? parent.indexOfChild(old) : -1;
            View view = LayoutInflater.from(plugin.getContext()).inflate(layoutId, parent, false);
            parent.removeView(old);
            parent.addView(view, index);
            plugin.view = view;
            plugin.layoutId = layoutId;
            plugin.onBindView(view);
        }
        // modeVisible is recomputed on every refresh, while hidden is left as the plugin set it.
        plugin.modeVisible = indicator == null || indicator.isVisibleOnModeChanged(plugin);
        plugin.updateVisibility();
    }
}
