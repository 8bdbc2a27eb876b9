/*
 * Whole scores print as integers, so 85.0 gives "85", while 85.5 keeps one decimal in the default
 * locale.
 */
package com.nd.up91.module.exercise.utils;

/** 分数显示：整数不带小数，否则保留一位 */
public final class ScoreFormatter {
    private ScoreFormatter() {
    }

    public static String format(double score) {
        return score == Math.floor(score) ? String.valueOf((long) score) : String.format("%.1f", score);
    }
}
