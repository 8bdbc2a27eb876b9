/*
 * Holds its own copy of the rows, so later changes to the caller's list do not show until setData
 * or addData is called. Each row's tag picks the layout through getItemViewType. Only schedule
 * rows get a click handler, which reports the row's current adapter position to the listener.
 */
package com.nd.android.lesson.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.view.base.TaggedValue;

import java.util.ArrayList;
import java.util.List;

/** Rows of the live schedule: tag 0 is a date header, tag 1 a schedule that can be tapped. */
public class LiveScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<TaggedValue> rows = new ArrayList<>();
    private final Context context;
    private OnItemClickListener listener;

    public LiveScheduleAdapter(List<TaggedValue> rows, Context context) {
        this.rows.addAll(rows);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TaggedValue getItem(int position) {
        return rows.get(position);
    }

    public void setData(List<TaggedValue> data) {
        rows.clear();
        rows.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<TaggedValue> data) {
        int start = rows.size();
        rows.addAll(data);
        // Only the appended range is announced; with 5 rows and 3 added, positions 5 to 7 are
        // inserted and the earlier rows stay bound.
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getCode();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Tag 0 inflates the date layout; any other tag, not only 1, gets the schedule layout.
        View view = LayoutInflater.from(context).inflate(
                viewType == 0 ? R.layout.item_live_date : R.layout.item_live_schedule, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType != 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the position at tap time rather than at creation keeps it correct
                    // after inserts; NO_POSITION, as during a removal, is ignored.
                    int position = holder.getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object value = rows.get(position).getValue();
        // The text set depends on the value's type, not on the tag: a LiveCourseSchedules shows
        // its title, and anything else shows its String.valueOf text.
        if (value instanceof LiveCourseSchedules) {
            ((TextView) holder.itemView.findViewById(R.id.tv_live_title)).setText(((LiveCourseSchedules) value).getTitle());
        } else {
            ((TextView) holder.itemView.findViewById(R.id.tv_live_date)).setText(String.valueOf(value));
        }
    }
}
