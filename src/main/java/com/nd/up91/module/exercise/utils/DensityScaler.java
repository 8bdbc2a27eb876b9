/*
 * Holds one density factor and converts dp to pixels with it.
 */
package com.nd.up91.module.exercise.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** dp 与像素的换算 */
public final class DensityScaler {
    private final float density;

    private DensityScaler(float density) {
        this.density = density;
    }

    public static DensityScaler of(Context context) {
        return new DensityScaler(context.getResources().getDisplayMetrics().density);
    }

    public static DensityScaler forDensityDpi(int densityDpi) {
        // Relative to the 160 dpi baseline, so 320 dpi gives a factor of 2.0.
        return new DensityScaler((float) densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public float dpToPx(float dp) {
        return dp * density;
    }

    public int dp(float dp) {
        // Rounds to the nearest pixel: 1.5 dp at density 1.5 is 2.25 and gives 2.
        return Math.round(dpToPx(dp));
    }
}
