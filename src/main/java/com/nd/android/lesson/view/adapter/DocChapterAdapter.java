/*
 * ListView adapter over chapter names that reuses convertView rows. The row whose position equals
 * selectedPosition is marked selected, so the layout's selector can draw the highlight.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.DocChapter;

import java.util.List;

/** Chapter names of a recording; the selected row is highlighted. */
public class DocChapterAdapter extends BaseAdapter {

    private final Context context;
    private final List<DocChapter> chapters;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public DocChapterAdapter(Context context, List<DocChapter> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not notify. The caller must call notifyDataSetChanged for visible rows to update
        // their highlight.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public DocChapter getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row's place rather than the chapter when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doc_chapter, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_doc_chapter_name);
        name.setText(chapters.get(position).getName());
        // Set in both directions because convertView may be a row that was selected before.
        name.setSelected(position == selectedPosition);
        return convertView;
    }
}
