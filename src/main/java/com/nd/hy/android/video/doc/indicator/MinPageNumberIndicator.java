/*
 * On a mode change, reports the small page-number plugin as visible only when the app area nearly
 * fills the window, comparing both sizes against getWindowSize.
 */
package com.nd.hy.android.video.doc.indicator;

import android.graphics.Point;

import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.plugin.frame.core.indicator.BaseIndicator;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 页码显示指示器面板
 * <p>逻辑和LargePlugin逻辑不一样</p>
 * <p/>
 */
public class MinPageNumberIndicator extends BaseIndicator {

    public MinPageNumberIndicator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginInstance instance){
        Point windowPoint = getWindowSize(instance);

        // Both differences must be under 100, for example an app of 1920 by 1000 in a 1920 by 1080
        // window passes, while 1920 by 900 fails on height.
        int appWidth = instance.getAppWidth();
        int appHeight = instance.getAppHeight();
        //- 应用宽高与窗口宽高相差都小于100时显示该指标
        return Math.abs(appWidth - windowPoint.x) < 100 && Math.abs(appHeight - windowPoint.y) < 100;
    }
}
