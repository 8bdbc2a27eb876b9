/*
 * Indicator for the document area that overrides isVisibleAlwaysIfNeed to always return true; all
 * other behaviour comes from LargeIndicator.
 */
package com.nd.hy.android.video.doc.indicator;

import com.nd.hy.android.video.core.indicators.LargeIndicator;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 文档广告区域 enter指示器
 * <p/>
 */
public class DocIndicator extends LargeIndicator {

    public DocIndicator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean isVisibleAlwaysIfNeed(){
        return true;
    }

}
