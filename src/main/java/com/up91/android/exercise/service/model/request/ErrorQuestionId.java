package com.up91.android.exercise.service.model.request;

/** A wrong question to mark as mastered (type 1) or not (type 0). */
public class ErrorQuestionId {
    private int questionId;
    private int type;

    public ErrorQuestionId(int questionId, int type) {
        this.questionId = questionId;
        this.type = type;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getType() {
        return type;
    }
}
