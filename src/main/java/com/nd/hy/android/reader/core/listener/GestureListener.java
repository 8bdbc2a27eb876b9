/*
 * Callback that receives the MotionEvent of a single tap-up gesture.
 */
package com.nd.hy.android.reader.core.listener;

import android.view.MotionEvent;

/**
 * 交互监听器
 */
public interface GestureListener {

    void onGestureSingleTapUp(MotionEvent e);
}
