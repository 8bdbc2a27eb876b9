/*
 * Runnable wrapping one VideoPlugin so its onVolumeChangeEnd callback can be fired at a later
 * point. create builds a new instance on every call, and run does nothing but invoke that callback
 * on the stored plugin.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.sdp.imapp.fix.Hack;

final class VolumeChangeEndRunnable implements Runnable {
    private final VideoPlugin plugin;

    private VolumeChangeEndRunnable(VideoPlugin plugin) {
        this.plugin = plugin;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Runnable create(VideoPlugin plugin) {
        return new VolumeChangeEndRunnable(plugin);
    }

    @Override
    public void run() {
        plugin.onVolumeChangeEnd();
    }
}
