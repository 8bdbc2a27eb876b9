/*
 * Page-number indicator that overrides isVisibleAlwaysIfNeed to always return true; all other
 * behaviour comes from LargeIndicator.
 */
package com.nd.hy.android.video.doc.indicator;

import com.nd.hy.android.video.core.indicators.LargeIndicator;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 页码显示指示器面板
 * <p/>
 */
public class PageNumberIndicator extends LargeIndicator {

    public PageNumberIndicator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean isVisibleAlwaysIfNeed(){
        return true;
    }
}
