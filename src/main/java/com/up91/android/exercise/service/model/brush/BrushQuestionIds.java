/*
 * Pairs a session id string with the ordered question ids it covers; both are plain fields that
 * stay null until set, and the setter keeps the given list reference rather than copying it.
 */
package com.up91.android.exercise.service.model.brush;

import java.util.List;

/** The questions of a brush session and the session's id. */
public class BrushQuestionIds {
    private List<Integer> questionIds;
    private String serialId;

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }
}
