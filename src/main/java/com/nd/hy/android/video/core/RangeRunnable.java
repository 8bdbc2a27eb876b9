/*
 * Runnable that fixes a VideoPlugin plus a start and an end time at creation and, when run,
 * forwards all three to VideoPluginDispatcher.notifyGestureSeek.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.sdp.imapp.fix.Hack;

final class RangeRunnable implements Runnable {
    private final VideoPlugin plugin;
    private final long startTime;
    /**
     * Neither time is checked or reordered here. For example, create(p, 5000, 2000) forwards 5000
     * as start and 2000 as end, exactly as given.
     */
    private final long endTime;

    private RangeRunnable(VideoPlugin plugin, long startTime, long endTime) {
        this.plugin = plugin;
        this.startTime = startTime;
        this.endTime = endTime;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Runnable create(VideoPlugin plugin, long startTime, long endTime) {
        return new RangeRunnable(plugin, startTime, endTime);
    }

    @Override
    public void run() {
        VideoPluginDispatcher.notifyGestureSeek(plugin, startTime, endTime);
    }
}
