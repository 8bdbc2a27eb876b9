/*
 * Lists consumption records behind two marker strings kept in the same list. "HEADER" yields a
 * bare View used as a spacer, "TAG" an inflated caption row, and every other item is bound as a
 * ConsumptionDetails.Record. The caller sets the spacer height and the balance through the
 * setters. The height is read only when the spacer's holder is created, the balance only when it
 * is bound.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;

import java.util.List;

/**
 * The consumption list: "HEADER" is a see-through row as tall as the balance header behind the
 * list, "TAG" the list's caption, then the records.
 */
public class ConsumptionDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TAG = 1;
    private static final int TYPE_RECORD = 2;

    private final Context context;
    private final List<Object> items;
    private String balance;
    /**
     * Pixels, passed straight into the spacer's layout params. Set it before the list creates its
     * header row, since a spacer that already exists keeps its height.
     */
    private int headerHeight;

    public ConsumptionDetailsAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Markers are matched by string value, so any object other than the two strings is typed
        // as a record.
        if ("HEADER".equals(item)) {
            return TYPE_HEADER;
        }
        return "TAG".equals(item) ? TYPE_TAG : TYPE_RECORD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // A plain View with no content of its own, sized by headerHeight at creation.
            view = new View(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        } else {
            int layout = viewType == TYPE_TAG ? R.layout.item_consumption_tag : R.layout.item_consumption_record;
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            // The balance is only attached as the spacer's content description, which
            // accessibility services read out; nothing is drawn. TAG rows have nothing to bind.
            holder.itemView.setContentDescription(balance);
        } else if (type == TYPE_RECORD) {
            // Any item that is neither marker must be a Record, or this cast throws. Only positive
            // amounts get an explicit "+" (5 becomes "+" followed by formatPrice(5)). Zero and
            // negative amounts are shown exactly as formatPrice returns them.
            ConsumptionDetails.Record record = (ConsumptionDetails.Record) items.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.tv_record_title)).setText(record.getTitle());
            ((TextView) view.findViewById(R.id.tv_record_time)).setText(record.getCreateTime());
            ((TextView) view.findViewById(R.id.tv_record_amount)).setText(
                    (record.getAmount() > 0 ? "+" : "") + NetworkUtils.formatPrice(record.getAmount()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
