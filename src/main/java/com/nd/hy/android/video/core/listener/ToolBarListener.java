package com.nd.hy.android.video.core.listener;

/**
 * <strong>工具栏监听器</strong>
 */
public interface ToolBarListener {

    /**
     * 用户手势交互ToolBar状态改变
     * @param isShow 工具栏是否显示
     */
    void onToolBarStateChanged(boolean isShow);

    /**
     * 用户点击toolbar交互
     */
    void onToolBarActionStart();

    /**
     * 用户完成交互
     */
    void onToolBarActionEnd();
}
