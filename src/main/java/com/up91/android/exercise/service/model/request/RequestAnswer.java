/*
 * Carries one answered question for a commit: its id, the answers given as strings, a float score
 * list and the time spent. It has only getters and setters with no checks, so null lists pass
 * through as set.
 */
package com.up91.android.exercise.service.model.request;

import java.util.List;

/** One answered question as a race or paper commit sends it. */
public class RequestAnswer {
    private int questionId;
    private List<String> answers;
    private List<Float> scores;
    /**
     * Whole seconds for this question; no range is enforced.
     */
    private int costSeconds;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public List<Float> getScores() {
        return scores;
    }

    public void setScores(List<Float> scores) {
        this.scores = scores;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public void setCostSeconds(int costSeconds) {
        this.costSeconds = costSeconds;
    }
}
