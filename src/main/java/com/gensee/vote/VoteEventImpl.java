package com.gensee.vote;

import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;

/**
 * Vote and answer-card events, handed on to the app's IVoteCallBack.
 */
public class VoteEventImpl extends AbsModule implements IRTEvent.IVoteEvent {
    private IVoteCallBack cb;

    public void setVoteCallBack(IVoteCallBack callBack) {
        cb = callBack;
    }

    @Override
    public void release() {
        cb = null;
    }

    @Override
    protected String onGetLogTag() {
        return "VoteEventImpl";
    }

    @Override
    public void OnVoteJoinConfirm(boolean success) {
        if (cb != null) cb.OnVoteJoinConfirm(success);
    }

    @Override
    public void OnVoteAdd(VoteGroup vote, long votingId) {
        if (cb != null) cb.OnVoteAdd(vote, votingId);
    }

    @Override
    public void OnVotePublish(VoteGroup vote, long votingId) {
        if (cb != null) cb.OnVotePublish(vote, votingId);
    }

    @Override
    public void OnVotePublishResult(VoteGroup vote, long votingId) {
        if (cb != null) cb.OnVotePublishResult(vote, votingId);
    }

    @Override
    public void OnVoteDeadline(VoteGroup vote, long votingId) {
        if (cb != null) cb.OnVoteDeadline(vote, votingId);
    }

    @Override
    public void OnVoteDel(VoteGroup vote, long votingId) {
        if (cb != null) cb.OnVoteDel(vote, votingId);
    }

    @Override
    public void OnVoteSubmit(VoteGroup vote, long userId) {
        if (cb != null) cb.OnVoteSubmit(vote, userId);
    }

    @Override
    public void OnVotePostUrl(String url, long userId) {
        if (cb != null) cb.OnVotePostUrl(url, userId);
    }

    @Override
    public void onCardPublish(Card card) {
        if (cb != null) cb.onCardPublish(card);
    }

    @Override
    public void onCardSubmit(long cardId, int[] answers) {
        if (cb != null) cb.onCardSubmit(cardId, answers);
    }

    @Override
    public void onCardResultPublish(int cardId, int total, int[] answerResult, int[] subs) {
        if (cb != null) cb.onCardResultPublish(cardId, total, answerResult, subs);
    }

    @Override
    public void onCardEnd() {
        if (cb != null) cb.onCardEnd();
    }
}
