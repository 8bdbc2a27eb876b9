/*
 * Extends the GSDocViewGx document view so that a one-finger drag is taken by this view rather
 * than passed to its children. The down position is saved, and later move events are measured
 * against it to decide whether to intercept.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gensee.view.GSDocViewGx;
import com.nd.sdp.imapp.fix.Hack;

public class CustomGsDocView extends GSDocViewGx {

    private float downX;
    private float downY;

    public CustomGsDocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustomGsDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGsDocView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Saved on every down, so each move is compared with the start of the current
                // gesture.
                downX = event.getX();
                downY = event.getY();
                break;
            // Example: down at (100, 100), then a move to (103, 106) gives dy 6, which is at least
            // the 5.0 threshold, so the gesture is intercepted. A move with two or more pointers
            // leaves the decision to the superclass.
            case MotionEvent.ACTION_MOVE:
                // 单指移动超过阈值时拦截事件
                if (event.getPointerCount() <= 1 && (Math.abs(event.getX() - downX) >= 5.0F || Math
                        .abs(event.getY() - downY) >= 5.0F)) {
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

}
