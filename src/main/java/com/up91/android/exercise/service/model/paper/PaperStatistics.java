/*
 * Result record filled through setters and read through getters, with no derived values. The
 * per-module rows reuse CatalogStat from the race package, so paper and race results share one row
 * type with RaceStatistics.
 */
package com.up91.android.exercise.service.model.paper;

import com.up91.android.exercise.service.model.race.CatalogStat;

import java.util.List;

/** A finished paper's result for the user: score, rank, time, average and the per-module rows. */
public class PaperStatistics {
    /**
     * Floats, so a fractional score such as 87.5 keeps its fraction; userScore and avgScore share
     * the type, so they can be compared directly.
     */
    private float userScore;
    /**
     * Read together with joinedCount to give a rank, such as position 3 of 120 who joined.
     */
    private int userPosition;
    private int joinedCount;
    private int userCostSeconds;
    private float avgScore;
    private List<CatalogStat> catalogStats;

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(int userPosition) {
        this.userPosition = userPosition;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(int joinedCount) {
        this.joinedCount = joinedCount;
    }

    public int getUserCostSeconds() {
        return userCostSeconds;
    }

    public void setUserCostSeconds(int userCostSeconds) {
        this.userCostSeconds = userCostSeconds;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public List<CatalogStat> getCatalogStats() {
        return catalogStats;
    }

    public void setCatalogStats(List<CatalogStat> catalogStats) {
        this.catalogStats = catalogStats;
    }
}
