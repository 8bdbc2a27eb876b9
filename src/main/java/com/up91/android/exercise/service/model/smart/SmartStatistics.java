/*
 * Holds a smart practice session's whole result: an overall rate, right and total counts, seconds
 * spent, and one SmartCatalogs row per catalog. Every value is stored as set, and none is derived
 * from another here.
 */
package com.up91.android.exercise.service.model.smart;

import java.util.List;

/** A smart practice session's result: correct rate (percent), counts, time and catalog rows. */
public class SmartStatistics {
    /**
     * The per-catalog rows; this stays null until the setter is called.
     */
    private List<SmartCatalogs> catalogses;
    /**
     * A whole percent, stored independently of correctCount and totalCount.
     */
    private int correctRate;
    private int correctCount;
    private int totalCount;
    private int costSeconds;

    public List<SmartCatalogs> getCatalogses() {
        return catalogses;
    }

    public void setCatalogses(List<SmartCatalogs> catalogses) {
        this.catalogses = catalogses;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(int correctRate) {
        this.correctRate = correctRate;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public void setCostSeconds(int costSeconds) {
        this.costSeconds = costSeconds;
    }
}
