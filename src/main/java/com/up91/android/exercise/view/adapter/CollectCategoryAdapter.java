/*
 * Popup menu rows in which one row shows as selected: the index given to setCollectResult, which
 * also redraws the list.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** The favourite categories; the question's present category is marked. */
public class CollectCategoryAdapter extends MoreOptionAdapter {
    /**
     * The default -1, or any index past the end, selects no row.
     */
    private int collectResult = -1;

    public CollectCategoryAdapter(Context context, List<String> items) {
        super(context, items);
    }

    public void setCollectResult(int collectResult) {
        this.collectResult = collectResult;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView text = (TextView) super.getView(position, view, parent);
        // Set on every bind so a recycled row doesn't keep another row's selection.
        text.setSelected(position == collectResult);
        return text;
    }
}
