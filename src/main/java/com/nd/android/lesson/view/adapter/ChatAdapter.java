/*
 * Holds its own copy of the chat messages and renders each one as a sender line above the content,
 * reusing recycled row views.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.nd.android.lesson.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of chat messages: the sender and time above the text. */
public class ChatAdapter extends BaseAdapter {

    private final Context context;
    /**
     * A private copy, so changes to the caller's list show only after the next updateData.
     */
    private final List<ChatMsg> messages = new ArrayList<>();

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole contents but does not notify, so callers must call notifyDataSetChanged
     * afterwards.
     */
    public void updateData(List<ChatMsg> data) {
        messages.clear();
        messages.addAll(data);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMsg getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg, parent, false);
        }
        // With a time, the sender line reads name, two spaces, then the time, such as "Ann
        // 10:05"; with a null time it shows only the name.
        ChatMsg msg = messages.get(position);
        ((TextView) convertView.findViewById(R.id.tv_chat_sender)).setText(
                msg.getTime() == null ? msg.getSenderName() : msg.getSenderName() + "  " + msg.getTime());
        ((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(msg.getContent());
        return convertView;
    }
}
