package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A bar on which a written answer is given its score, from 0 to the question's full score. */
public class GradeView extends SeekBar {
    public GradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }

    public void setGradeScore(int score) {
        setProgress(score);
    }

    public void setGradeSeekEnable(boolean enable) {
        setEnabled(enable);
    }
}
