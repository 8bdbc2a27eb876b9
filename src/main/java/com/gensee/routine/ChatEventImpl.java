/*
 * Receives chat events from the routine layer, logs them, and forwards them to an IChatCallBack
 * through postPool; it also sends public and private chat through getRoutine(). Raw messages pass
 * through onChatMessage, which resolves the sender into a UserInfo and sends the message by chat
 * type to the public, panelist or private handler. A successful public send replays the message
 * through OnChatWithPublic as the local user, so the callback gets one's own message like anyone
 * else's. A private send instead reports through onChatToPersion. Each forwarding handler reads
 * chatCallBack once into a local variable, so the posted task uses that callback even if the field
 * changes later.
 */
package com.gensee.routine;

import com.gensee.callback.IChatCallBack;
import com.gensee.room.AbsModule;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.RTLog;
import com.gensee.utils.StringUtil;
import com.nd.sdp.imapp.fix.Hack;

public class ChatEventImpl extends AbsModule implements IRTEvent.IChatEvent {

    private static final String TAG = ChatEventImpl.class.getSimpleName();
    private IChatCallBack chatCallBack;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setChatCallBack(IChatCallBack chatCallBack) {
        this.chatCallBack = chatCallBack;
    }

    @Override
    public void OnChatJoinConfirm(final boolean bRet) {
        RTLog.d(TAG, "OnChatJoinConfirm " + bRet);
        final IChatCallBack callBack = chatCallBack;
        if (null != callBack) {
            postPool(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    callBack.onChatJoinConfirm(bRet);
                }
            });
        }
    }

    /**
     * The sender is looked up in UserManager, then in the routine's user list, and last built as a
     * new UserInfo with only id and name, so the handlers get a non-null user. Types 0, 1 and 2 go
     * to public, panelist and private chat; any other type is dropped after logging.
     */
    private void onChatMessage(long senderId, String senderName, int eChatType, String msg, String rich) {
        RTLog.d(TAG, "onChatMessage() called with: userId = [" + senderId + "], userName = [" + senderName + "], msgType = [" + eChatType + "], msg = [" + msg + "], rich = [" + rich + "]");
        UserInfo userInfo = UserManager.getIns().getUserByUserId(senderId);
        if (userInfo == null) {
            userInfo = getRoutine().getUserInfoByID(senderId);
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setId(senderId);
            userInfo.setName(senderName);
        }
        if (eChatType == 0) {
            OnChatWithPublic(userInfo, msg, rich);
        } else if (eChatType == 1) {
            OnChatWithPanelist(userInfo, msg, rich);
        } else if (eChatType == 2) {
            OnChatWithPersion(userInfo, msg, rich);
        }
    }

    @Override
    public void OnChatWithPersion(final UserInfo userInfo, final String msg, final String rich) {
        RTLog.d(TAG, "OnChatWithPersion " + userInfo.getName() + " : msg = " + msg + " rich = " + rich);
        final IChatCallBack callBack = chatCallBack;
        if (null != callBack) {
            postPool(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // When StringUtil.isEmpty finds the rich text empty, the plain message is
                    // passed in its place.
                    callBack.onChatWithPersion(userInfo, msg, StringUtil.isEmpty(rich) ? msg : rich);
                }
            });
        }
    }

    /**
     * Panelist chat is only logged; nothing reaches the callback.
     */
    @Override
    public void OnChatWithPanelist(UserInfo info, final String sMsg, String sRichText) {
        RTLog.d(TAG, "OnChatWithPanelist " + info.getName() + " : " + sMsg);
    }

    @Override
    public void OnChatWithPublic(final UserInfo userInfo, final String msg, final String rich) {
        RTLog.d(TAG, "OnChatWithPublic " + userInfo.getName() + " : msg = " + msg + "  rich :" + rich);
        final IChatCallBack callBack = chatCallBack;
        if (null != callBack) {
            postPool(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // Same fallback as private chat: empty rich text is replaced by the plain
                    // message.
                    callBack.onChatWithPublic(userInfo, msg, StringUtil.isEmpty(rich) ? msg : rich);
                }
            });
        }
    }

    @Override
    public void OnChatMyselfEnable(final boolean enable) {
        RTLog.d(TAG, "OnChatEnable " + enable);
        final IChatCallBack callBack = chatCallBack;
        if (null != callBack) {
            postPool(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    callBack.onChatEnable(enable);
                }
            });
        }
    }

    @Override
    public void OnChatEmotionIconUpdate(String iconUrl) {
        // Only logged; the icon URL is not forwarded.
        RTLog.d(TAG, "OnChatEmotionIconUpdate iconUrl = " + iconUrl);
    }

    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    public boolean chatWithPublic(final String sText, final String sRich, final OnTaskRet taskRet) {
        // Null text or null rich text is refused with false before anything is sent; empty strings
        // are let through.
        if (sText == null || sRich == null) {
            GenseeLog.w(TAG, "chatWithPublic err text = " + sText + " richText = " + sRich);
            return false;
        }
        return getRoutine().chatWithPublic(sText, sRich, new OnTaskRet() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTaskRet(boolean ret, int id, String desc) {
                // The echo runs before the caller's taskRet, so the callback sees the message
                // before the sender learns the result.
                if (ret) {
                    OnChatWithPublic(UserManager.getIns().getMyUserInfo(), sText, sRich);
                }

                if (taskRet != null) {
                    taskRet.onTaskRet(ret, id, desc);
                }
            }
        });
    }

    public boolean chatWithPersion(final long receiveUserId, final String sText, final String sRich, final OnTaskRet taskRet) {
        // Same null check as chatWithPublic.
        if (sText == null || sRich == null) {
            GenseeLog.w(TAG, "chatWithPublic err text = " + sText + " richText = " + sRich);
            return false;
        }
        return getRoutine().chatWithPersion(sText, sRich, receiveUserId, new OnTaskRet() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTaskRet(boolean ret, int id, String desc) {
                // chatCallBack is read when the result arrives, not when the message was sent, and
                // is called directly on the result thread rather than through postPool.
                if (ret && chatCallBack != null) {
                    chatCallBack.onChatToPersion(receiveUserId, sText, sRich);
                }

                if (taskRet != null) {
                    taskRet.onTaskRet(ret, id, desc);
                }
            }
        });
    }
}
