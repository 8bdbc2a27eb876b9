package com.nd.hy.android.plugin.frame.core;

import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

/**
 * A plugin with no behaviour of its own (its layout only); base of the reader's plugins.
 */
public class Plugin extends PluginInstance {

    public Plugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }
}
