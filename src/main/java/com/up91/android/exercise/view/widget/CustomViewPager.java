/*
 * Keeps the x of each gesture's first touch, recorded in dispatchTouchEvent before the pager or
 * its children handle the event, so callers can read where a swipe began even when a child
 * consumes it.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A pager that remembers where the latest touch went down. */
public class CustomViewPager extends ViewPager {
    private float downX;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getDownX() {
        return downX;
    }
}
