/*
 * Serializable pair of a question id and a float score, so half points such as 2.5 can be held;
 * both fields are set and read without any checks.
 */
package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;

/** The full score of one question of a paper. */
public class QuestionScore implements Serializable {
    private int questionId;
    private float score;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
