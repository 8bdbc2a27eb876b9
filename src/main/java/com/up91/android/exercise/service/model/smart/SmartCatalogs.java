/*
 * Holds one catalog's row of a smart practice result: its title, how many questions it had, how
 * many were answered right, and the correct rate. Every value is stored as set, and the rate is
 * not computed from the counts here.
 */
package com.up91.android.exercise.service.model.smart;

/** One catalog's result in a smart practice session; the correct rate is a percentage. */
public class SmartCatalogs {
    private String catalogTitle;
    private int totalCount;
    private int answerRightCount;
    /**
     * An int percent, so 75 means 75%; any fraction was already dropped before the setter.
     */
    private int correctRate;

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public void setCatalogTitle(String catalogTitle) {
        this.catalogTitle = catalogTitle;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getAnswerRightCount() {
        return answerRightCount;
    }

    public void setAnswerRightCount(int answerRightCount) {
        this.answerRightCount = answerRightCount;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(int correctRate) {
        this.correctRate = correctRate;
    }
}
