/*
 * Shows message items in a ListView with title, content and a dot for unread ones; the list passed
 * in is kept and grown in place by addData.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.Message;
import com.up591.android.R;

import java.util.List;

/** The user's messages; unread ones are marked. Later pages are added to the same list. */
public class MyMsgAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is the caller's own list, so pages appended by addData show up in it too.
     */
    private final List<Message.MessageItem> items;

    public MyMsgAdapter(Context context, List<Message.MessageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void addData(List<Message.MessageItem> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Message.MessageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the message ids, not positions.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_edu_msg, parent, false);
        }
        Message.MessageItem item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_msg_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_msg_content)).setText(item.getContent());
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
        view.findViewById(R.id.v_msg_unread).setVisibility(item.getHasRead() ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
