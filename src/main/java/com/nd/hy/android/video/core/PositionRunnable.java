/*
 * Runnable that captures a VideoPlugin and a long position at creation and, when run, passes both
 * to VideoPluginDispatcher.notifyGestureSeekEnd.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.sdp.imapp.fix.Hack;

final class PositionRunnable implements Runnable {
    private final VideoPlugin plugin;
    /**
     * Stored as a primitive copy, so if the caller's source of the position changes afterwards,
     * run still forwards the value given to create.
     */
    private final long position;

    private PositionRunnable(VideoPlugin plugin, long position) {
        this.plugin = plugin;
        this.position = position;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Runnable create(VideoPlugin plugin, long position) {
        return new PositionRunnable(plugin, position);
    }

    @Override
    public void run() {
        VideoPluginDispatcher.notifyGestureSeekEnd(plugin, position);
    }
}
