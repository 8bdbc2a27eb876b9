/*
 * Serializable row shared by race and paper results, with no derived values.
 */
package com.up91.android.exercise.service.model.race;

import java.io.Serializable;

/** One module's result: its questions and the average and the user's correct rates (0 to 1). */
public class CatalogStat implements Serializable {
    private String catalogName;
    /**
     * Together with a rate this gives a count: a user rate of 0.6 over 20 questions means 0.6 × 20
     * = 12 right.
     */
    private int questionCount;
    /**
     * Kept as fractions, so showing 0.725 as a percentage takes a multiplication by 100 to give
     * 72.5; the setters do not clamp the range.
     */
    private double avgCorrectRate;
    private double userCorrectRate;

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public double getAvgCorrectRate() {
        return avgCorrectRate;
    }

    public void setAvgCorrectRate(double avgCorrectRate) {
        this.avgCorrectRate = avgCorrectRate;
    }

    public double getUserCorrectRate() {
        return userCorrectRate;
    }

    public void setUserCorrectRate(double userCorrectRate) {
        this.userCorrectRate = userCorrectRate;
    }
}
