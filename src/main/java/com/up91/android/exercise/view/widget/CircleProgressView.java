/*
 * Draws a full grey track with a coloured arc over it, starting at the top and running clockwise
 * for progress percent of 360 degrees. A new value is clamped to 0 to 100 and is either drawn at
 * once or animated over 600 ms, with a redraw on each animator step.
 */
package com.up91.android.exercise.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled to a percentage (0 to 100), optionally animated to a new value. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        applyProgress(progress, true);
    }

    public void applyProgress(int value, boolean animate) {
        final int target = Math.max(0, Math.min(100, value));
        if (!animate) {
            progress = target;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(progress, target);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        // The field takes the target before the animation runs, so getProgress reports the new
        // value at once while the arc still moves from the old one, which the animator captured as
        // its start.
        progress = target;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF3AA3E3);
        // With progress 25 the sweep is 360 * 25 / 100 = 90 degrees, from the top (-90) round to
        // the right-hand side.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
