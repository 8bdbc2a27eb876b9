/*
 * A RecyclerView whose interception of touches also needs a gesture detector's approval. The
 * detector approves a scroll that is at least as vertical as it is horizontal, so mostly
 * horizontal drags stay with the child views.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 对滑动，特别是竖向滑动的处理
 */
public class MyRecyclerView extends RecyclerView {

    private GestureDetector gestureDetector;

    public MyRecyclerView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(new ScrollGestureListener());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener's onScroll result becomes the detector's answer for scroll moves.
        // setFadingEdgeLength(0) removes the faded edge at the scroll ends.
        gestureDetector = new GestureDetector(new ScrollGestureListener());
        setFadingEdgeLength(0);
    }


    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(new ScrollGestureListener());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so the detector sees an event only when RecyclerView itself wants to
        // intercept. The result is true only if both agree.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        ScrollGestureListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Example: distanceX 3 and distanceY 8 gives true, while distanceX 10 and distanceY 4
            // gives false. Equal distances count as vertical.
            return (Math.abs(distanceY) >= Math.abs(distanceX));
        }
    }


}
