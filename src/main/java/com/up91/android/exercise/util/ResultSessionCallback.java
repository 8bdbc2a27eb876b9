package com.up91.android.exercise.util;

import android.os.SystemClock;

/** Measures a session's time, not counting the time a result dialog stands over it. */
public class ResultSessionCallback {
    private long elapsed;
    private long startedAt = -1;
    private boolean pausedByDialog;

    public ResultSessionCallback(long elapsed) {
        this.elapsed = elapsed;
    }

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (startedAt >= 0) {
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    /** The ms counted so far. */
    public long getElapsedTime() {
        return elapsed + (startedAt >= 0 ? SystemClock.elapsedRealtime() - startedAt : 0);
    }

    public void onDialogResume() {
        pausedByDialog = startedAt >= 0;
        pause();
    }

    public void onDialogDestroy() {
        if (pausedByDialog) {
            start();
        }
    }
}
