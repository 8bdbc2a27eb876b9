/*
 * On a mode change, reports the document loading plugin as visible only when the app area has both
 * a nonzero width and a nonzero height, so a collapsed app area hides it.
 */
package com.nd.hy.android.video.doc.indicator;

import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.plugin.frame.core.indicator.BaseIndicator;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 文档加载指示器，应用宽高均不为0时显示
 * <p/>
 */
public class DocLoadingIndicator extends BaseIndicator {

    public DocLoadingIndicator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginInstance instance) {

        return instance.getAppWidth() !=0 && instance.getAppHeight() !=0;
    }
}
