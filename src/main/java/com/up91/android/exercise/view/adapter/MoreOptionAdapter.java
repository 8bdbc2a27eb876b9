/*
 * Adapts a list of strings to popup menu rows, each a TextView inflated from one layout, with the
 * position as item id. The list is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up91.android.exercise.R;

import java.util.List;

/** The rows of a header popup menu. */
public class MoreOptionAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<String> items;

    public MoreOptionAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The layout's root must be a TextView. A recycled row is reused as is and only its text
        // is reset, so subclasses must set their own state on every call.
        TextView text = (TextView) (view != null ? view : View.inflate(context, R.layout.list_item_popup_menu, null));
        text.setText(items.get(position));
        return text;
    }
}
