package com.nd.hy.android.plugin.frame.core.indicator;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.nd.hy.android.plugin.frame.core.PluginInstance;

/**
 * Decides a plugin's layout and visibility each time its set's mode is applied. Named by class in
 * the indicator attribute of a plugin entry; needs a public no-arg constructor.
 */
public class BaseIndicator {

    public int genLayoutId(PluginInstance pluginInstance) {
        return pluginInstance.getPluginEntry().getLayoutId();
    }

    protected boolean getVisibleOnModeChanged(PluginInstance pluginInstance) {
        return true;
    }

    public final boolean isVisibleOnModeChanged(PluginInstance pluginInstance) {
        return getVisibleOnModeChanged(pluginInstance);
    }

    /**
     * True: each time the mode is applied the plugin is shown again (if the mode allows it), even
     * after it hid itself.
     */
    public boolean isVisibleAlwaysIfNeed() {
        return false;
    }

    protected Point getWindowSize(PluginInstance pluginInstance) {
        DisplayMetrics metrics = pluginInstance.getContext().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
