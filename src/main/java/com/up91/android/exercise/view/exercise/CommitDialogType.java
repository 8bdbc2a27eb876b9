package com.up91.android.exercise.view.exercise;

/** Why the commit dialog opens: to quit, on the commit button, or because the time is up. */
public enum CommitDialogType {
    QUIT, CLICK_COMMIT, TIME_OUT_USER_COMMIT;

    public boolean isTimeOutCommit() {
        return this == TIME_OUT_USER_COMMIT;
    }
}
