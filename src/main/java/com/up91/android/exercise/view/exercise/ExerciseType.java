package com.up91.android.exercise.view.exercise;

/**
 * How an exercise runs: plain practice (brush, wrong and favourite questions), answering a timed
 * race or paper (new, resumed, or after its time is over), or reviewing one (all questions, the
 * wrong ones, or grading the subjective ones of a paper).
 */
public enum ExerciseType {
    COMMON_EXERCISE,
    RACE_NORMAL_RESPONSE,
    RACE_CONTINUE_RESPONSE,
    RACE_FINISH_RESPONSE,
    RACE_ALL_EXPLAIN,
    RACE_WRONG_EXPLAIN,
    PAPER_EXPLAIN;

    public boolean isResponse() {
        return this == RACE_NORMAL_RESPONSE || this == RACE_CONTINUE_RESPONSE || this == RACE_FINISH_RESPONSE;
    }

    public boolean isExplain() {
        return this == RACE_ALL_EXPLAIN || this == RACE_WRONG_EXPLAIN || this == PAPER_EXPLAIN;
    }

    public boolean isPaperExplain() {
        return this == PAPER_EXPLAIN;
    }

    public boolean isWrongExplain() {
        return this == RACE_WRONG_EXPLAIN;
    }

    public boolean isNormalResponse() {
        return this == RACE_NORMAL_RESPONSE;
    }

    public boolean isContinueResponse() {
        return this == RACE_CONTINUE_RESPONSE;
    }

    /** A race still under its time limit, which is left only through the quit dialog. */
    public boolean isRaceResponse() {
        return this == RACE_NORMAL_RESPONSE || this == RACE_CONTINUE_RESPONSE;
    }
}
