/*
 * Connects the player to the picture surface of this plugin's layout. Once the view is bound, the
 * plugin follows the surface's lifecycle: it hands the player the holder while the surface exists
 * and takes it back when the surface goes.
 */
package com.nd.hy.android.video.plugins.entry;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.VideoPlugin;

/**
 * The first plugin of a video configuration: its layout frames the others and holds the picture
 * (the SurfaceView sv_video).
 */
public class EntryPlugin extends VideoPlugin implements SurfaceHolder.Callback {

    public EntryPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        SurfaceView surface = (SurfaceView) view.findViewById(R.id.sv_video);
        // A layout without sv_video simply gets no display hookup.
        if (surface != null) {
            surface.getHolder().addCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The system calls this once the surface is ready, so the player only gets a holder it can
        // draw on.
        getVideoPlayer().setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the display here keeps the player from holding a holder whose surface is gone.
        getVideoPlayer().setDisplay(null);
    }
}
