/*
 * Spaces grid items by giving every item the same 4dp offset on all four sides.
 */
package com.nd.hy.android.hermes.assist.view.layoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.hy.android.commons.util.device.DensityUtil;

/** A gap of 4dp around each item of a grid. */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int gap;

    public GridItemDecoration(Context context) {
        gap = DensityUtil.dpToPx(context, 4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own gap, so two items end up 8dp apart while the outer
        // edges get 4dp.
        outRect.set(gap, gap, gap, gap);
    }
}
