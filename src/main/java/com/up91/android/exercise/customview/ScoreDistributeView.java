/*
 * Draws four bars, each as tall as its band's share of the total, with the user's band in a
 * highlight colour. showDistribution stores the figures and requests a redraw.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * How the users of a race scored: one bar per score band (below 40, 40-60, 60-80, 80-100 percent),
 * the user's band marked.
 */
public class ScoreDistributeView extends View {

    public enum ScoreDistribute {
        /**
         * There are five values for four bars: onDraw clamps the ordinal to 3, so SCORE_PERFECT
         * shares the last bar with SCORE_100.
         */
        SCORE_40, SCORE_60, SCORE_80, SCORE_100, SCORE_PERFECT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] counts = new int[4];
    private int total;
    private ScoreDistribute mine;
    private float rankRate;

    public ScoreDistributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDistribution(int total, int band40, int band60, int band80, int band100, ScoreDistribute mine, float rankRate) {
        this.total = total;
        this.counts = new int[]{band40, band60, band80, band100};
        this.mine = mine;
        this.rankRate = rankRate;
        invalidate();
    }

    public ScoreDistribute getMine() {
        return mine;
    }

    public float getRankRate() {
        return rankRate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (total <= 0) {
            return;
        }
        float w = getWidth() / 4f;
        int myBand = mine == null ? -1 : Math.min(3, mine.ordinal());
        for (int i = 0; i < 4; i++) {
            // For example, 25 of 100 users on a view 200 pixels high gives a 50-pixel bar rising
            // from the bottom edge.
            float h = getHeight() * counts[i] / (float) total;
            paint.setColor(i == myBand ? 0xFF3AA3E3 : 0xFFBBBBBB);
            // Each bar fills the middle half of its quarter-width column, leaving a quarter of w
            // empty on each side.
            canvas.drawRect(i * w + w / 4, getHeight() - h, (i + 1) * w - w / 4, getHeight(), paint);
        }
    }
}
