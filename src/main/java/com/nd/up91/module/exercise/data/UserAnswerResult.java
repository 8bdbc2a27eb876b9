/*
 * Immutable answer counts of one paper; the rate is worked out from them on each call.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;

/**
 * 一份试卷的作答统计：总题数、已做、做对。
 */
public class UserAnswerResult implements Serializable {
    private final int totalCnt;
    private final int doneCnt;
    private final int rightCnt;

    public UserAnswerResult(int totalCnt, int doneCnt, int rightCnt) {
        this.totalCnt = totalCnt;
        this.doneCnt = doneCnt;
        this.rightCnt = rightCnt;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public int getDoneCnt() {
        return doneCnt;
    }

    public int getRightCnt() {
        return rightCnt;
    }

    /** 正确率，百分数取整 */
    public int getRate() {
        // Integer division truncates, so 7 right out of 9 gives 700 / 9 = 77; a zero total returns
        // 0 instead of throwing.
        return totalCnt == 0 ? 0 : rightCnt * 100 / totalCnt;
    }
}
