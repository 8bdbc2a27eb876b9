/*
 * Untyped RxJava Func1 that casts each incoming element to PluginInstance and returns whatever
 * VideoPluginDispatcher.mapPlugin produces for it. An element of any other type fails with
 * ClassCastException. getInstance hands out the one shared instance.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Func1;

final class PluginMapFunc implements Func1 {

    private static final PluginMapFunc INSTANCE = new PluginMapFunc();

    private PluginMapFunc() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object pluginInstance) {
        return VideoPluginDispatcher.mapPlugin((PluginInstance) pluginInstance);
    }

}
