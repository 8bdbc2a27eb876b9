/*
 * Indicator for the loading view. It is always visible on a mode change and chooses between a mini
 * and a regular loading layout based on the shape of the window returned by getWindowSize.
 */
package com.nd.hy.android.video.core.indicators;

import android.graphics.Point;

import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.plugin.frame.core.indicator.BaseIndicator;
import com.nd.hy.android.video.R;
import com.nd.sdp.imapp.fix.Hack;

/**
 * <strong>加载检测器</strong>
 */
public class VideoLoadingIndicator extends BaseIndicator {

    public VideoLoadingIndicator() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public int genLayoutId(PluginInstance pluginInstance) {
        Point windowSize = getWindowSize(pluginInstance);
        // A window narrower than it is tall gets the mini layout. For example, 720x1280 picks
        // video_loading_mini, while 1280x720 or a square window picks video_loading.
        return windowSize.x < windowSize.y ? R.layout.video_loading_mini : R.layout.video_loading;
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginInstance pluginInstance) {
        return true;
    }
}
