/*
 * Indicator for the control bar. It picks the large control-bar layout when the plugin context
 * reports full screen and the normal one otherwise, and it keeps the bar visible on every mode
 * change.
 */
package com.nd.hy.android.video.core.indicators;

import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.plugin.frame.core.indicator.BaseIndicator;
import com.nd.hy.android.video.R;
import com.nd.sdp.imapp.fix.Hack;

/**
 * <strong>控制检测器</strong>
 */
public class CtrlBarIndicator extends BaseIndicator {

    public CtrlBarIndicator() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int genLayoutId(PluginInstance pluginInstance) {
        // Evaluated on each call, so the chosen layout follows the context's full-screen state at
        // the moment of that call.
        return pluginInstance.getPluginContext().isFullScreen() ? R.layout.video_ctrl_bar_large : R.layout.video_ctrl_bar;
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginInstance pluginInstance) {
        return true;
    }

}
