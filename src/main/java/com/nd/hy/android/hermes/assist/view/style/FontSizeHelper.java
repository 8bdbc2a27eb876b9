package com.nd.hy.android.hermes.assist.view.style;

import android.content.Context;
import android.content.res.TypedArray;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.base.AppHolder;

/**
 * The text size the user picked for questions (0 small to 3 largest), kept across runs; each
 * level is a style giving the FontSize attributes their sizes.
 */
public final class FontSizeHelper {
    private static final int[] LEVELS = {R.style.FontSizeSmall, R.style.FontSizeNormal, R.style.FontSizeLarge, R.style.FontSizeLarger};

    private FontSizeHelper() {
    }

    public static int getFontSizeLevel() {
        return AppHolder.getContext().getSharedPreferences("font_size", Context.MODE_PRIVATE).getInt("level", 1);
    }

    public static void setFontSize(int level) {
        AppHolder.getContext().getSharedPreferences("font_size", Context.MODE_PRIVATE).edit()
                .putInt("level", Math.max(0, Math.min(LEVELS.length - 1, level))).apply();
    }

    /** The size in sp of the FontSize attribute at the index (R.styleable.FontSize_...) at the picked level. */
    public static float getFontSize(Context context, int index) {
        TypedArray a = context.obtainStyledAttributes(LEVELS[getFontSizeLevel()], R.styleable.FontSize);
        float px = a.getDimension(index, 16 * context.getResources().getDisplayMetrics().scaledDensity);
        a.recycle();
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
