package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.EduClient;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

/** Marks the message read. */
public class MessageReadRequest implements Action<BaseEntry<Boolean>> {

    private final int type;
    private final int messageId;

    public MessageReadRequest(int type, int messageId) {
        this.type = type;
        this.messageId = messageId;
    }

    @Override
    public BaseEntry<Boolean> execute() {
        return EduClient.api().markMessageRead(messageId, type);
    }
}
