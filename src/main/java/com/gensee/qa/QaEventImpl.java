/*
 * Forwards the engine's Q&A events, namely join confirmation, questions with their state and
 * setting changes, unchanged to the app's IQACallback; events are dropped while no callback is
 * set.
 */
package com.gensee.qa;

import com.gensee.callback.IQACallback;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;

/**
 * Q&A events, handed on to the app's IQACallback.
 */
public class QaEventImpl extends AbsModule implements IRTEvent.IQaEvent {
    private IQACallback cb;

    public void setQaCallBack(IQACallback callBack) {
        cb = callBack;
    }

    @Override
    protected String onGetLogTag() {
        return "QaEventImpl";
    }

    @Override
    public void onQaJoinConfirm(int type) {
        // Here the join confirmation carries an int type, not the boolean the other modules use.
        if (cb != null) cb.onQaJoinConfirm(type);
    }

    @Override
    public void OnQaQuestion(QaQuestion qaInfo, int state) {
        if (cb != null) cb.OnQaQuestion(qaInfo, state);
    }

    @Override
    public void OnQaSettingUpdate(boolean isReplyByVoice, boolean isAnonymousEnable, boolean isPublic) {
        if (cb != null) cb.OnQaSettingUpdate(isReplyByVoice, isAnonymousEnable, isPublic);
    }
}
