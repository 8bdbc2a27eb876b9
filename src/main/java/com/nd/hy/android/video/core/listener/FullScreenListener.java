package com.nd.hy.android.video.core.listener;

/**
 * <strong>全屏模式监听器</strong>
 */
public interface FullScreenListener {

    /**
     * 切换到全屏/半屏之前触发
     * @param fullScreen {@code true} 切换到全屏模式
     */
    void onBeforeFullScreen(boolean fullScreen);

}
