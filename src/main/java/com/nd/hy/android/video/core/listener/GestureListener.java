/*
 * Callbacks covering a touch gesture's lifecycle: its start, repeated progress reports with two
 * events and horizontal and vertical percentages, its end, and a single tap.
 */
package com.nd.hy.android.video.core.listener;

import android.view.MotionEvent;

/**
 * 手势监听器
 */
public interface GestureListener {
    /**
     * 手势操作开始
     */
    void onGestureStart(MotionEvent e);

    boolean onGestureProgress(MotionEvent e1, MotionEvent e2, float percentX, float percentY);

    /**
     * 手势操作结束触发
     */
    void onGestureEnd(MotionEvent e);

    /**
     * 单击触发手势
     * @return 是否需要处理
     */
    boolean onGestureSingleTab(MotionEvent e);

}
