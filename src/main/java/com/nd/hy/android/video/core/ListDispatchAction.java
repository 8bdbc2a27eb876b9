/*
 * Action1 bound to one List when it is created. Each call casts the emitted element to VideoPlugin
 * and passes both the list and that plugin to VideoPluginDispatcher.collectPlugin.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.functions.Action1;

final class ListDispatchAction implements Action1 {

    /**
     * Held by reference as given, so changes the caller makes to the list later are seen by every
     * call.
     */
    private final List list;

    private ListDispatchAction(List list) {
        this.list = list;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Action1 create(List list) {
        return new ListDispatchAction(list);
    }

    @Override
    public void call(Object plugin) {
        VideoPluginDispatcher.collectPlugin(list, (VideoPlugin) plugin);
    }
}
