package com.nd.hy.android.hermes.assist.util;

import com.nd.hy.android.commons.util.LogUtil;

import cn.xiaoneng.e.j;

/** Tells the customer-service chat which page (and order) the user is on. */
public final class XiaoNengUtil {

    private XiaoNengUtil() {
    }

    /** The page trail: title a, url g, and for an order its id c and amount d. */
    public static void track(j page) {
        LogUtil.log("XiaoNeng", "page " + page.a + " " + page.g + (page.c == null ? "" : " order " + page.c + " " + page.d));
    }
}
