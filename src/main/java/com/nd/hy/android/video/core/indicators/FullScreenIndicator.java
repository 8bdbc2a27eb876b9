/*
 * Indicator whose visibility on a mode change depends on how far the app's size is from the
 * window's size, not on a full-screen flag.
 */
package com.nd.hy.android.video.core.indicators;

import android.graphics.Point;

import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.plugin.frame.core.indicator.BaseIndicator;
import com.nd.sdp.imapp.fix.Hack;

/**
 * <strong>全屏检测器</strong>
 */
public class FullScreenIndicator extends BaseIndicator {

    public FullScreenIndicator() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginInstance pluginInstance) {
        Point windowSize = getWindowSize(pluginInstance);
        int width = pluginInstance.getAppWidth();
        int height = pluginInstance.getAppHeight();
        // Visible when either dimension differs from the window by more than 300. For example, an
        // app of 1080x1920 against a 1080x1700 window gives differences of 0 and 220, so false;
        // against a 1080x1500 window the height difference is 420 > 300, so true.
        return Math.abs(width - windowSize.x) > 300 || Math.abs(height - windowSize.y) > 300;
    }
}
