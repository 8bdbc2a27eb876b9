/*
 * Indicator for the title bar. It is always visible on a mode change and chooses between the
 * full-screen and normal title-bar layouts.
 */
package com.nd.hy.android.video.core.indicators;

import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.plugin.frame.core.indicator.BaseIndicator;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.sdp.imapp.fix.Hack;

/**
 * <strong>标题栏检测器</strong>
 */
public class TitleBarIndicator extends BaseIndicator {

    public TitleBarIndicator() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int genLayoutId(PluginInstance pluginInstance) {
        // Casts the instance to VideoPlugin, so any other PluginInstance fails with
        // ClassCastException. It reads full-screen state from the plugin itself rather than from
        // its plugin context, unlike CtrlBarIndicator.
        return ((VideoPlugin) pluginInstance).isFullScreen() ? R.layout.video_title_bar_full_screen : R.layout.video_title_bar;
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginInstance pluginInstance) {
        return true;
    }
}
