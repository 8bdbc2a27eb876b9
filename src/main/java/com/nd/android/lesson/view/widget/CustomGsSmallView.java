/*
 * A RelativeLayout that takes no part in touch handling, so touches on it reach neither it nor its
 * children.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.nd.sdp.imapp.fix.Hack;

public class CustomGsSmallView extends RelativeLayout {


    public CustomGsSmallView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustomGsSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGsSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super means neither this layout nor any child gets the
        // event. The parent treats the event as unhandled and can offer it to views behind.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every event handed to this method directly.
        return true;
    }

}
