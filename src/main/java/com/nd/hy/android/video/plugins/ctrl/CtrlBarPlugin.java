package com.nd.hy.android.video.plugins.ctrl;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.engine.model.VideoState;

/**
 * The control bar (its layout picked by CtrlBarIndicator: the large one in full screen): a play/pause
 * button that follows the video's state, also when a plugin paused it, and a full-screen toggle. The
 * mode goes to the player's FullScreenListeners (its host) before the plugins' layouts follow it.
 */
public class CtrlBarPlugin extends VideoPlugin implements View.OnClickListener {

    private static final int TICK = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showState();
            handler.postDelayed(this, TICK);
        }
    };
    private TextView playPause;

    public CtrlBarPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        playPause = (TextView) view.findViewById(R.id.tv_video_play_pause);
        playPause.setOnClickListener(this);
        view.findViewById(R.id.tv_video_full_screen).setOnClickListener(this);
        showState();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        ticker.run();
    }

    @Override
    public void onClick(View v) {
        if (v == playPause) {
            if (getVideoPlayer().getVideoState() == VideoState.Playing) {
                pause();
            } else {
                play();
            }
            showState();
        } else {
            getVideoPlayer().setMode(isFullScreen() ? Mode.NORMAL : Mode.FULL_SCREEN);
        }
    }

    private void showState() {
        playPause.setText(getVideoPlayer().getVideoState() == VideoState.Playing ? R.string.video_pause : R.string.video_play);
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        handler.removeCallbacks(ticker);
    }
}
