/*
 * Carries a paper's question ids and their score entries as two independent fields. Each
 * QuestionScore holds its own questionId, so a score can be matched to its question by id without
 * relying on both lists sharing an order.
 */
package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;
import java.util.List;

/** A paper's questions, in order, and their full scores. */
public class PaperInfo implements Serializable {
    private List<Integer> questionIds;
    private List<QuestionScore> questionScoreList;

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public List<QuestionScore> getQuestionScoreList() {
        return questionScoreList;
    }

    public void setQuestionScoreList(List<QuestionScore> questionScoreList) {
        this.questionScoreList = questionScoreList;
    }
}
