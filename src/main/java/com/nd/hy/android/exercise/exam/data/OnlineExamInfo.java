/*
 * Holds one online exam as the server describes it: ids, title, resit count, scores, limits, mode,
 * status and course-hour flags. Scores start at -1 so a score never set reads as absent rather
 * than as zero. Begin and end times are kept as the raw text the setters receive. They become
 * milliseconds only when their getters run, through millis.
 */
package com.nd.hy.android.exercise.exam.data;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 在线考试信息。分数 -1 表示没有；时间以 "/Date(毫秒+时区)/" 或毫秒数的文字给出，读出为毫秒。
 */
public class OnlineExamInfo implements Serializable {
    /**
     * Matches the first run of digits, with an optional leading minus. In
     * "/Date(1437345000000+0800)/", find stops at 1437345000000 because the plus sign ends the
     * run, so the offset is never read.
     */
    private static final Pattern DATE = Pattern.compile("-?\\d+");

    private int examId;
    private String targetId;
    private String title;
    private int canResitTimes;
    /**
     * Each of the three scores starts at -1, the "none" value, until a setter replaces it.
     */
    private float lastScore = -1;
    private float currentScore = -1;
    private float bestScore = -1;
    private float passScore;
    private int limitSeconds;
    private int mode;
    /**
     * Kept as received, either "/Date(ms+zone)/" or plain millisecond text, and parsed again on
     * every read.
     */
    private String beginTime;
    private String endTime;
    private int userStatus;
    private String serverTime;
    private boolean hasCourseHours;
    private boolean enoughHours;

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    /** null 表示没有考试 */
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCanResitTimes() {
        return canResitTimes;
    }

    public void setCanResitTimes(int canResitTimes) {
        this.canResitTimes = canResitTimes;
    }

    public float getLastScore() {
        return lastScore;
    }

    public void setLastScore(float lastScore) {
        this.lastScore = lastScore;
    }

    public float getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(float currentScore) {
        this.currentScore = currentScore;
    }

    public float getBestScore() {
        return bestScore;
    }

    public void setBestScore(float bestScore) {
        this.bestScore = bestScore;
    }

    public float getPassScore() {
        return passScore;
    }

    public void setPassScore(float passScore) {
        this.passScore = passScore;
    }

    public int getLimitSeconds() {
        return limitSeconds;
    }

    public void setLimitSeconds(int limitSeconds) {
        this.limitSeconds = limitSeconds;
    }

    /** 0 或 1 */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getBeginTime() {
        // Parses on each call. Null text, or text with no digits, gives 0.
        return millis(beginTime);
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return millis(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /** 1 考试中，2 阅卷中 */
    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public boolean isHasCourseHours() {
        return hasCourseHours;
    }

    public void setHasCourseHours(boolean hasCourseHours) {
        this.hasCourseHours = hasCourseHours;
    }

    public boolean isEnoughHours() {
        return enoughHours;
    }

    public void setEnoughHours(boolean enoughHours) {
        this.enoughHours = enoughHours;
    }

    /** "/Date(1437345000000+0800)/" 取括号中的毫秒数（时区只影响显示） */
    private static long millis(String time) {
        // A null time yields no matcher, so the method returns 0 instead of throwing.
        Matcher m = time == null ? null : DATE.matcher(time);
        // Only the first match is parsed, so "/Date(-1000)/" gives -1000. A digit run too long for
        // a long makes parseLong throw NumberFormatException.
        return m != null && m.find() ? Long.parseLong(m.group()) : 0L;
    }
}
