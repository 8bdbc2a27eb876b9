package com.up91.android.exercise.service.model;

/** A question to favourite and its category, both as text. */
public class SaveCollectResult {
    private String questionId;
    private String result;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
