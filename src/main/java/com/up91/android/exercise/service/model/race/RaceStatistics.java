/*
 * Result record filled through setters, with no computation of its own, so derived figures such as
 * the user's correct rate are left to callers, built from totalQuestionCount and userCorrectCount.
 * The per-module rows use CatalogStat, the same type PaperStatistics uses, and the score bands use
 * Area.
 */
package com.up91.android.exercise.service.model.race;

import java.util.List;

/** A race's result for the user: counts, rank, times, averages and the per-module rows. */
public class RaceStatistics {
    private int totalQuestionCount;
    /**
     * Divided by totalQuestionCount this gives the user's rate, e.g. 18 / 24 = 0.75; both are
     * ints, so one must be cast to double first or 18 / 24 gives 0, and a total of 0 has to be
     * guarded.
     */
    private int userCorrectCount;
    private List<CatalogStat> catalogStats;
    /**
     * Both times are kept as strings exactly as set; nothing here parses them or checks that
     * beginTime comes before endTime.
     */
    private String beginTime;
    private String endTime;
    /**
     * Read together with joinCount to give a rank, such as 5 of 200.
     */
    private int userPosition;
    private int joinCount;
    private int userCostSeconds;
    private double avgCorrectRate;
    private int additionalCount;
    /**
     * Each Area carries only a count, so the bands can be told apart only by their position in
     * this list.
     */
    private List<Area> areaList;

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(int totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public int getUserCorrectCount() {
        return userCorrectCount;
    }

    public void setUserCorrectCount(int userCorrectCount) {
        this.userCorrectCount = userCorrectCount;
    }

    public List<CatalogStat> getCatalogStats() {
        return catalogStats;
    }

    public void setCatalogStats(List<CatalogStat> catalogStats) {
        this.catalogStats = catalogStats;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(int userPosition) {
        this.userPosition = userPosition;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getUserCostSeconds() {
        return userCostSeconds;
    }

    public void setUserCostSeconds(int userCostSeconds) {
        this.userCostSeconds = userCostSeconds;
    }

    public double getAvgCorrectRate() {
        return avgCorrectRate;
    }

    public void setAvgCorrectRate(double avgCorrectRate) {
        this.avgCorrectRate = avgCorrectRate;
    }

    public int getAdditionalCount() {
        return additionalCount;
    }

    public void setAdditionalCount(int additionalCount) {
        this.additionalCount = additionalCount;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
    }
}
