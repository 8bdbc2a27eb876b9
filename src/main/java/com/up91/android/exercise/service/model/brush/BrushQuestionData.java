/*
 * Holds a brush session's figures for display, filled field by field through setters and read back
 * through getters. The two progress getters derive whole-number percentages from the stored counts
 * with integer division, and each guards its divisor against zero and negatives. Because the class
 * is Serializable, every field, including the error-id list, has to stay serializable for the
 * object to be passed whole.
 */
package com.up91.android.exercise.service.model.brush;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A brush session's summary for the result dialog: the node's totals before the session, what the
 * session added, its right and wrong questions, time (ms) and position.
 */
public class BrushQuestionData implements Serializable {
    private int totalCount;
    private String catalogTitle;
    private int hasAnswerQuestionCount;
    private int hasAnswerQuestionRightCount;
    private int addHasAnswerQuestion;
    private int addHasAnswerQuestionRight;
    private int correctSubjectCount;
    /**
     * Starts as an empty list, so the getter returns a non-null list until a setter replaces it;
     * the setter keeps the given reference, so later changes to the caller's list show up here.
     */
    private List<Integer> mErrorQuestionIds = new ArrayList<>();
    private long costTime;
    private int curQuestionPosition;

    /** Answered questions as a percentage of the node's questions. */
    public int getHasAnswerQuestionProgress() {
        // Integer division truncates: 7 answered of 20 gives 700 / 20 = 35, and 2 of 3 gives 66,
        // not 67. A total of 0 or below returns 0 instead of dividing by zero.
        return totalCount <= 0 ? 0 : hasAnswerQuestionCount * 100 / totalCount;
    }

    /** Right answers as a percentage of the answered questions. */
    public int getHasAnswerQuestionRightProgress() {
        // The divisor is the answered count, not totalCount, so 9 right of 12 answered gives 900 /
        // 12 = 75 whatever the total is; with no answers the result is 0.
        return hasAnswerQuestionCount <= 0 ? 0 : hasAnswerQuestionRightCount * 100 / hasAnswerQuestionCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public void setCatalogTitle(String catalogTitle) {
        this.catalogTitle = catalogTitle;
    }

    public int getHasAnswerQuestionCount() {
        return hasAnswerQuestionCount;
    }

    public void setHasAnswerQuestionCount(int hasAnswerQuestionCount) {
        this.hasAnswerQuestionCount = hasAnswerQuestionCount;
    }

    public int getHasAnswerQuestionRightCount() {
        return hasAnswerQuestionRightCount;
    }

    public void setHasAnswerQuestionRightCount(int hasAnswerQuestionRightCount) {
        this.hasAnswerQuestionRightCount = hasAnswerQuestionRightCount;
    }

    public int getAddHasAnswerQuestion() {
        return addHasAnswerQuestion;
    }

    public void setAddHasAnswerQuestion(int addHasAnswerQuestion) {
        this.addHasAnswerQuestion = addHasAnswerQuestion;
    }

    public int getAddHasAnswerQuestionRight() {
        return addHasAnswerQuestionRight;
    }

    public void setAddHasAnswerQuestionRight(int addHasAnswerQuestionRight) {
        this.addHasAnswerQuestionRight = addHasAnswerQuestionRight;
    }

    public int getCorrectSubjectCount() {
        return correctSubjectCount;
    }

    public void setCorrectSubjectCount(int correctSubjectCount) {
        this.correctSubjectCount = correctSubjectCount;
    }

    public List<Integer> getmErrorQuestionIds() {
        return mErrorQuestionIds;
    }

    public void setmErrorQuestionIds(List<Integer> mErrorQuestionIds) {
        this.mErrorQuestionIds = mErrorQuestionIds;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public int getCurQuestionPosition() {
        return curQuestionPosition;
    }

    public void setCurQuestionPosition(int curQuestionPosition) {
        this.curQuestionPosition = curQuestionPosition;
    }
}
