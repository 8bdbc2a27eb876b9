/*
 * Indicator for the small control bar that overrides isVisibleAlwaysIfNeed to always return true;
 * all other behaviour comes from LargeIndicator.
 */
package com.nd.hy.android.video.doc.indicator;

import com.nd.hy.android.video.core.indicators.LargeIndicator;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 小窗口控制条
 * <p/>
 */
public class MinCtrlBarIndicator extends LargeIndicator {

    public MinCtrlBarIndicator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean isVisibleAlwaysIfNeed(){
        return true;
    }

}
