/*
 * Runnable that stores a VideoPlugin and a MotionEvent at creation time and, when run, forwards
 * both to VideoPluginDispatcher.notifyGestureEnd. Instances come only from create.
 */
package com.nd.hy.android.video.core;

import android.view.MotionEvent;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.sdp.imapp.fix.Hack;

final class PluginMotionEventRunnable implements Runnable {
    private final VideoPlugin plugin;

    private final MotionEvent event;

    private PluginMotionEventRunnable(VideoPlugin plugin, MotionEvent event) {
        this.plugin = plugin;
        this.event = event;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Runnable create(VideoPlugin plugin, MotionEvent ev) {
        return new PluginMotionEventRunnable(plugin, ev);
    }

    @Override
    public void run() {
        // Nothing is recomputed here: whatever plugin and event were passed to create are
        // dispatched unchanged, however late run is called.
        VideoPluginDispatcher.notifyGestureEnd(plugin, event);
    }
}
