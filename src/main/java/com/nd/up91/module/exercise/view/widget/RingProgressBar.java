/*
 * Ring bar that animates on every percentage change.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.hy.android.exercise.exam.view.widget.RingGradientBar;

/**
 * 成绩界面的正确率圆环：设置百分比后以动画画到该位置。
 */
public class RingProgressBar extends RingGradientBar {

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPerCent(int perCent) {
        super.setPerCent(perCent);
        // Started after the value is stored, so the animation runs toward the new percentage.
        startAnimation();
    }
}
