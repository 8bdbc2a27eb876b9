/*
 * Feeds the share sheet's list, where row i pairs the name NAMES[i] with the top icon ICONS[i].
 * getCount comes from NAMES alone, getItem resolves the name to its text, and getView reuses a
 * recycled row when one is passed in.
 */
package com.nd.hy.android.hermes.assist.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;

/** The share targets in the share sheet's order: WeChat, Moments, QQ, QZone, Weibo, SMS. */
public class ShareAdapter extends BaseAdapter {

    /**
     * Both arrays are indexed by the same position, so they must keep the same length and order: a
     * target added to one alone shifts the icons or throws out of range.
     */
    private static final int[] NAMES = {R.string.share_wechat, R.string.share_wechat_moments, R.string.share_qq,
            R.string.share_qzone, R.string.share_sina_weibo, R.string.share_short_message};
    private static final int[] ICONS = {R.drawable.ic_share_wechat, R.drawable.ic_share_wechat_moments,
            R.drawable.ic_share_qq, R.drawable.ic_share_qzone, R.drawable.ic_share_sina_weibo,
            R.drawable.ic_share_short_message};

    private final Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // Gives the resolved label text rather than the resource id, e.g. position 0 gives the
        // share_wechat string.
        return context.getString(NAMES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout must be a bare TextView, because the row is cast directly and not looked
        // up by id.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_share_target, parent, false));
        view.setText(NAMES[position]);
        view.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
        return view;
    }
}
