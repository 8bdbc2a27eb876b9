package com.up91.android.exercise.service.model;

/** The user's answer statistics as a tree of catalog nodes. */
public class RefreshQuestion {
    private AnswerSpreadData answerSpreadData;

    public AnswerSpreadData getAnswerSpreadData() {
        return answerSpreadData;
    }

    public void setAnswerSpreadData(AnswerSpreadData answerSpreadData) {
        this.answerSpreadData = answerSpreadData;
    }
}
