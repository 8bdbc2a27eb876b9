/*
 * Fills a circle as large as the view's shorter side allows, centred in the view, in the colour
 * chosen by setColor. Levels 1 to 3 index COLORS at level - 1, so level 2 takes its second entry;
 * 0, negatives and anything above 3 fall back to grey.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A dot marking a mastery level: levels 1 to 3 in their colours, any other level grey. */
public class CircleView extends View {
    private static final int[] COLORS = {0xFFE85B4F, 0xFFF5A623, 0xFF4CB86B};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int level) {
        this.level = level;
        paint.setColor(level >= 1 && level <= 3 ? COLORS[level - 1] : 0xFFCCCCCC);
        invalidate();
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
