package com.nd.hy.android.video.doc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame whose size is set in pixels from code.
 */
public class SizeFrameLayout extends FrameLayout {

    public SizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * -1 (MATCH_PARENT) fills the parent in that direction.
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
