/*
 * Stand-in for the XiaoNeng customer-service SDK's message sender. The SDK's IM service can't be had;
 * this one takes each message as delivered at once.
 */
package cn.xiaoneng.core;

import cn.xiaoneng.message.BaseMessage;

public class MessageSender {
    private static final MessageSender INSTANCE = new MessageSender();

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void sendMessage(String chatId, BaseMessage message) {
        message.sendStatus = 2;
    }
}
