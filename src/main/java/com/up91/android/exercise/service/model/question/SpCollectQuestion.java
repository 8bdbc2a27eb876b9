package com.up91.android.exercise.service.model.question;

import java.util.List;

/** Progress through a favourites catalog: its question ids and the last one answered. */
public class SpCollectQuestion {
    private List<Integer> questionIdList;
    private int questionId;

    public List<Integer> getQuestionIdList() {
        return questionIdList;
    }

    public void setQuestionIdList(List<Integer> questionIdList) {
        this.questionIdList = questionIdList;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
