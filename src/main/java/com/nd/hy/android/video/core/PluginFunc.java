/*
 * Shared untyped Func1 that casts each element to PluginInstance and returns
 * VideoPluginDispatcher.resolvePlugin's result for it. A stream of plugin instances can thus be
 * mapped without allocating a new function for each use.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Func1;

final class PluginFunc implements Func1 {

    private static final PluginFunc INSTANCE = new PluginFunc();

    private PluginFunc() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object plugin) {
        return VideoPluginDispatcher.resolvePlugin((PluginInstance) plugin);
    }

}
