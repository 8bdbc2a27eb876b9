/*
 * Holds one exam's details for the exam detail page: resit count, time window, user status, mode
 * and last score, all read-only.
 */
package com.nd.hy.android.exercise.exam.data;

import java.io.Serializable;
import java.util.Date;

/** 考试详情（考试详情页用） */
public class ExaminfoNew implements Serializable {
    private int canResitTimes;
    private Date beginTime;
    private Date endTime;
    private int userStatus;
    private int mode;
    /**
     * Starts at -1, not 0, so an unset score stays apart from a real score of zero.
     */
    private float lastScore = -1;

    public int getCanResitTimes() {
        return canResitTimes;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getMode() {
        return mode;
    }

    public float getLastScore() {
        return lastScore;
    }
}
