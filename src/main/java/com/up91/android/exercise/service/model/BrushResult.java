/*
 * A plain bean holding one round's counts and a list of question ids, read through its getters.
 */
package com.up91.android.exercise.service.model;

import java.util.List;

/** The tally of a round of redoing wrong questions. */
public class BrushResult {
    private int finishedCount;
    private int rightCount;
    private int cleanedCount;
    private int remainCount;
    private List<Integer> questionIds;

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    /**
     * cleanedCount and remainCount have no setter, so a BrushResult made with new reports 0 for
     * both unless its fields are filled by other means.
     */
    public int getCleanedCount() {
        return cleanedCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
