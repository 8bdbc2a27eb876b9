/*
 * Carries a catalog node's wrong questions in two forms, plain int ids and full ErrorQuestion
 * objects, along with the review session's serial string. It has only getters and setters, and
 * nothing here keeps the two lists the same length or in the same order.
 */
package com.up91.android.exercise.service.model.request;

import com.up91.android.exercise.service.model.ErrorQuestion;

import java.util.List;

/** The wrong questions of a catalog node and the review session's id. */
public class RequestErrorQuestion {
    private List<Integer> questionIds;
    private List<ErrorQuestion> errorQuestionList;
    /**
     * A string, unlike the int question ids; it is stored and returned exactly as set.
     */
    private String serialId;

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public List<ErrorQuestion> getErrorQuestionList() {
        return errorQuestionList;
    }

    public void setErrorQuestionList(List<ErrorQuestion> errorQuestionList) {
        this.errorQuestionList = errorQuestionList;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }
}
