package com.nd.hy.android.commons.util.device;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    /** Device pixels for a size in dp, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
