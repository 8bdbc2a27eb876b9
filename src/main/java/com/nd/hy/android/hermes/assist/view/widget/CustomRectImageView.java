package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture (a course cover) shown in its rectangle. */
public class CustomRectImageView extends ImageView {

    public CustomRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
