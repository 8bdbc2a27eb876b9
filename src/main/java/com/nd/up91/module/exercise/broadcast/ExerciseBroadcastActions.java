/*
 * Every action string is PREFIX plus a suffix, and each group of aliases is the same compile-time
 * constant. A receiver registered for one alias therefore also gets intents sent under any other
 * alias of that group.
 */
package com.nd.up91.module.exercise.broadcast;

/**
 * 练习与考试界面之间的本地广播。各处用的别名指向同一个值。
 */
public final class ExerciseBroadcastActions {
    private static final String PREFIX = "com.nd.up91.module.exercise.action.";

    /**
     * ACTION_NEXT_PAGE is this same string.
     */
    public static final String ACTION_PAPER_NEXT_POSITION = PREFIX + "PAPER_NEXT_POSITION";
    public static final String ACTION_NEXT_PAGE = ACTION_PAPER_NEXT_POSITION;

    /** extra "BkeyPaperPosition" */
    public static final String ACTION_PAPER_POSITION = PREFIX + "PAPER_POSITION";
    /**
     * These three aliases all equal ACTION_PAPER_POSITION, so the position extra goes with each of
     * them.
     */
    public static final String ACTION_SET_PAPER_POSITION = ACTION_PAPER_POSITION;
    public static final String ACTION_GO_TO_PAGE = ACTION_PAPER_POSITION;
    public static final String PAGE_CHANGE = ACTION_PAPER_POSITION;

    /**
     * ACTION_SHOW_CARD, IGNORED_ACTION and IGNORED_ACTION_FIRST are all this same show-card
     * action.
     */
    public static final String ACTION_SHOW_EXERCISE_CARD = PREFIX + "SHOW_CARD";
    public static final String ACTION_SHOW_CARD = ACTION_SHOW_EXERCISE_CARD;
    public static final String IGNORED_ACTION = ACTION_SHOW_EXERCISE_CARD;
    public static final String IGNORED_ACTION_FIRST = ACTION_SHOW_EXERCISE_CARD;

    /**
     * Likewise, OTHER_IGNORED_ACTION and IGNORED_ACTION_SECOND are simply the close-card action.
     */
    public static final String ACTION_CLOSE_EXERCISE_CARD = PREFIX + "CLOSE_CARD";
    public static final String ACTION_CLOSE_CARD = ACTION_CLOSE_EXERCISE_CARD;
    public static final String OTHER_IGNORED_ACTION = ACTION_CLOSE_EXERCISE_CARD;
    public static final String IGNORED_ACTION_SECOND = ACTION_CLOSE_EXERCISE_CARD;

    /**
     * ACTION_CONFIRM_SUBMIT and SUBMIT_CONFIRM equal this dialog action, which is a different
     * string from the commit action below.
     */
    public static final String ACTION_SHOW_COMMIT_DIALOG = PREFIX + "SHOW_COMMIT_DIALOG";
    public static final String ACTION_CONFIRM_SUBMIT = ACTION_SHOW_COMMIT_DIALOG;
    public static final String SUBMIT_CONFIRM = ACTION_SHOW_COMMIT_DIALOG;

    /**
     * ACTION_COMMIT_RESULT, ACTION_SUBMIT and SUBMIT_AND_SCORE all equal this commit action.
     */
    public static final String ACTION_COMMIT_EXERCISE_RESULT = PREFIX + "COMMIT_RESULT";
    public static final String ACTION_COMMIT_RESULT = ACTION_COMMIT_EXERCISE_RESULT;
    public static final String ACTION_SUBMIT = ACTION_COMMIT_EXERCISE_RESULT;
    public static final String SUBMIT_AND_SCORE = ACTION_COMMIT_EXERCISE_RESULT;

    public static final String ACTION_EXIT_EXERCISE_PAPER = PREFIX + "EXIT_PAPER";
    public static final String ACTION_EXIT_PAPER = ACTION_EXIT_EXERCISE_PAPER;
    public static final String ACTION_EXIT = ACTION_EXIT_EXERCISE_PAPER;
    public static final String EXIT_PAPER = ACTION_EXIT_EXERCISE_PAPER;

    public static final String ACTION_SHOW_PAPER_SUMMARY = PREFIX + "SHOW_SUMMARY";
    public static final String ACTION_SHOW_SUMMARY = ACTION_SHOW_PAPER_SUMMARY;
    public static final String SHOW_SUMMARY = ACTION_SHOW_PAPER_SUMMARY;

    public static final String ACTION_REFRESH_VIEW = PREFIX + "REFRESH_VIEW";
    public static final String ACTION_REFRESH = ACTION_REFRESH_VIEW;

    public static final String ACTION_SHOW_TIMEUP_DIALOG = PREFIX + "SHOW_TIMEUP_DIALOG";
    public static final String EXAM_TIMEUP = ACTION_SHOW_TIMEUP_DIALOG;

    /**
     * SUBMIT_SILENTLY and the question-loading action below have no aliases.
     */
    public static final String SUBMIT_SILENTLY = PREFIX + "SUBMIT_SILENTLY";

    /** extra "getAllQuestionIsSuccess" */
    public static final String ACTION_GET_ALL_QUESTION_SUCCESS = PREFIX + "GET_ALL_QUESTION_SUCCESS";

    /**
     * Private, so the class serves only as a holder for its constants.
     */
    private ExerciseBroadcastActions() {
    }
}
