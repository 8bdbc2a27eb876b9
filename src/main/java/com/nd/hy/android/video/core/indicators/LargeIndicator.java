/*
 * Indicator that is shown on a mode change only while the plugin context reports full-screen mode.
 * It makes no layout choice of its own, leaving that to BaseIndicator.
 */
package com.nd.hy.android.video.core.indicators;

import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.plugin.frame.core.indicator.BaseIndicator;
import com.nd.sdp.imapp.fix.Hack;

/**
 * <strong>大屏检测器</strong>
 */
public class LargeIndicator extends BaseIndicator {

    public LargeIndicator() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginInstance pluginInstance) {
        return pluginInstance.getPluginContext().isFullScreen();
    }

}
