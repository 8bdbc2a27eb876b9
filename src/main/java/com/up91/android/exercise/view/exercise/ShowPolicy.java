package com.up91.android.exercise.view.exercise;

import java.io.Serializable;

/**
 * What a question page shows for an exercise type: option results, explanations, the per-question
 * timer; plus the run's state (time is up, answering has started), shared by all its pages.
 */
public class ShowPolicy implements Serializable {
    private boolean showOptionResult;
    private boolean showExplanation;
    private boolean showSubTimer;
    private boolean timeOut;
    private boolean startResponse;

    public ShowPolicy(ExerciseType type) {
        showOptionResult = type.isExplain();
        showExplanation = type.isExplain();
    }

    public boolean isShowOptionResult() {
        return showOptionResult;
    }

    public boolean isShowExplanation() {
        return showExplanation;
    }

    public boolean isShowSubTimer() {
        return showSubTimer;
    }

    public void setShowSubTimer(boolean showSubTimer) {
        this.showSubTimer = showSubTimer;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isStartResponse() {
        return startResponse;
    }

    public void setStartResponse(boolean startResponse) {
        this.startResponse = startResponse;
    }
}
