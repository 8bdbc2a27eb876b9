/*
 * Plain holder for a session's id and its ordered question id list, with no logic beyond field
 * access.
 */
package com.up91.android.exercise.service.model.question;

import java.util.List;

/** A practice session the server opened: its id, questions and the last answered position. */
public class ExerciseSerial {
    private String serialId;
    private List<Integer> questionIds;
    /**
     * Defaults to -1 so an unset value is told apart from position 0, the first question; -1 is
     * not a valid list index, so reading a question at this position needs a check first.
     */
    private int lastAnswerQuestionPosition = -1;

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public int getLastAnswerQuestionPosition() {
        return lastAnswerQuestionPosition;
    }

    public void setLastAnswerQuestionPosition(int lastAnswerQuestionPosition) {
        this.lastAnswerQuestionPosition = lastAnswerQuestionPosition;
    }
}
