package com.gensee.callback;

import com.gensee.routine.UserInfo;

/**
 * Chat for the app. Called on the room's pool thread (onChatToPersion on the routine's thread).
 */
public interface IChatCallBack {
    void onChatJoinConfirm(boolean success);

    void onChatWithPublic(UserInfo sender, String text, String rich);

    void onChatWithPersion(UserInfo sender, String text, String rich);

    void onChatToPersion(long receiverId, String text, String rich);

    void onChatEnable(boolean enable);
}
