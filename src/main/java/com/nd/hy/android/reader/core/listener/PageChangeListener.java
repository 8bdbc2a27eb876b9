package com.nd.hy.android.reader.core.listener;

/**
 * @Description 页面切换监听器
 */
public interface PageChangeListener {

    /**
     * 页面切换前调用此方法
     * @return true 事件被拦截
     */
    boolean onBeforePageChanged(int previousPageNumber, int currentPageNumber);

    /**
     * 页面切换后调用此方法
     */
    void onAfterPageChanged(int pageNumber);
}
