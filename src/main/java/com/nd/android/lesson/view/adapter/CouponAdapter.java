/*
 * Binds a list of coupons to item_coupon rows. Holder finds each row's views once, and every bind
 * fills them from the Coupon at that position. Prices pass through NetworkUtils.formatPrice into
 * string resources, and the action label depends on fromPayPage. A tap anywhere on a row hands its
 * Coupon to OnCouponSelectedListener, which decides what selecting means.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Coupon;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;

import java.util.List;

/** The coupon list: value, the least price it applies to, its end; a tap selects the coupon. */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.Holder> {

    public interface OnCouponSelectedListener {
        void onCouponSelected(Coupon coupon);
    }

    private final Context context;
    /**
     * Every element must be a Coupon, since onBindViewHolder casts without checking.
     */
    private final List<Object> items;
    private final OnCouponSelectedListener listener;
    /**
     * False until setFromPayPage is called, so rows show the go_use_coupon label by default.
     */
    private boolean fromPayPage;

    public CouponAdapter(Context context, List<Object> items, OnCouponSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /** On the pay page a coupon is picked for the order, elsewhere it leads to the courses it fits. */
    public void setFromPayPage(boolean fromPayPage) {
        this.fromPayPage = fromPayPage;
        // All rows must rebind because the action label is only set during binding.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Coupon coupon = (Coupon) items.get(position);
        holder.title.setText(coupon.getTitle());
        holder.amount.setText(context.getString(R.string.coupon_amount, NetworkUtils.formatPrice(coupon.getAmount())));
        holder.limit.setText(context.getString(R.string.coupon_limit, NetworkUtils.formatPrice(coupon.getLimitPrice())));
        holder.endTime.setText(context.getString(R.string.coupon_end_time, coupon.getEndTime()));
        // This label is the only thing fromPayPage changes in a row.
        holder.action.setText(fromPayPage ? R.string.use_coupon : R.string.go_use_coupon);
        // Rebound on each pass so a recycled row selects the coupon it shows now, not the one it
        // was created for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCouponSelected(coupon);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the five text views once per inflated row, so binding needs no findViewById calls.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView amount;
        final TextView limit;
        final TextView endTime;
        final TextView action;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_coupon_title);
            amount = (TextView) view.findViewById(R.id.tv_coupon_amount);
            limit = (TextView) view.findViewById(R.id.tv_coupon_limit);
            endTime = (TextView) view.findViewById(R.id.tv_coupon_end_time);
            action = (TextView) view.findViewById(R.id.tv_coupon_action);
        }
    }
}
