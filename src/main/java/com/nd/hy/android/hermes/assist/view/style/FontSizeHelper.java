package com.nd.hy.android.hermes.assist.view.style;

import android.content.Context;
import android.content.res.TypedArray;

import com.nd.hy.android.hermes.assist.R;

/**
 * The exercise texts' sizes at the user's font level (0 small, 1 normal, 2 large): each size is an
 * attribute of the FontSize styleable, given by the level's style.
 */
public final class FontSizeHelper {

    private static final int[] LEVELS = {R.style.FontSize_Small, R.style.FontSize_Normal, R.style.FontSize_Large};

    private static int level = 1;

    private FontSizeHelper() {
    }

    public static void setFontSize(int fontLevel) {
        level = fontLevel;
    }

    /** The size in sp of the FontSize attribute at the given styleable index. */
    public static float getFontSize(Context context, int index) {
        TypedArray sizes = context.obtainStyledAttributes(LEVELS[level], R.styleable.FontSize);
        float px = sizes.getDimension(index, 0);
        sizes.recycle();
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
