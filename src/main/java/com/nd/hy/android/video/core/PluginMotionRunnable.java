/*
 * Runnable that captures a VideoPlugin and a MotionEvent so that
 * VideoPluginDispatcher.notifyGestureStart can be invoked with them later. create is the only way to
 * build one.
 */
package com.nd.hy.android.video.core;

import android.view.MotionEvent;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.sdp.imapp.fix.Hack;

final class PluginMotionRunnable implements Runnable {
    private final VideoPlugin plugin;

    private final MotionEvent event;

    private PluginMotionRunnable(VideoPlugin plugin, MotionEvent event) {
        this.plugin = plugin;
        this.event = event;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Runnable create(VideoPlugin plugin, MotionEvent ev) {
        return new PluginMotionRunnable(plugin, ev);
    }

    @Override
    public void run() {
        // Uses the plugin and event fixed at creation, so a run deferred long after create still
        // dispatches exactly those values.
        VideoPluginDispatcher.notifyGestureStart(plugin, event);
    }
}
