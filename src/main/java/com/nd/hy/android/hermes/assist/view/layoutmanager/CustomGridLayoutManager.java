package com.nd.hy.android.hermes.assist.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A grid of the given number of columns. */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
