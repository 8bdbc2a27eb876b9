/*
 * Base list adapter holding its items in a list it creates itself; subclasses supply the row view
 * and a holder that fills it for a position, and getItemId simply returns the position.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的列表适配器
 *
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected Context context;

    public BaseListAdapter(Context ctx) {

        this.context = ctx;
        this.items = new ArrayList<T>();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A new row view gets a holder stored in its tag; a recycled one reuses that tag, so every
        // row view must come from createItemView through this method for the cast below to hold.
        if (convertView == null) {
            convertView = createItemView();
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(position);
        return convertView;

    }

    protected abstract View createItemView();

    protected abstract ViewHolder createViewHolder(View view);

    protected abstract class ViewHolder {

        public abstract void bind(int position);

    }

}
