package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.EduClient;
import com.hy.up91.android.edu.service.model.Message;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

/** A page of the user's messages of the type (pages from 0). */
public class MessageListRequest implements Action<BaseEntry<Message>> {

    private final int type;
    private final int offset;
    private final int lastId;
    private final int page;
    private final int size;

    public MessageListRequest(int type, int offset, int lastId, int page, int size) {
        this.type = type;
        this.offset = offset;
        this.lastId = lastId;
        this.page = page;
        this.size = size;
    }

    @Override
    public BaseEntry<Message> execute() {
        return EduClient.api().getMessages(type, offset, lastId, page, size);
    }
}
