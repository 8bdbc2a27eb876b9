/*
 * Pairs a question id with a level in a serializable bean; setErrorQuestionType takes any int, so
 * the 1 to 3 range is not checked here.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;

/** A wrong question of the user with its mastery level (1 to 3). */
public class ErrorQuestion implements Serializable {
    private int questionId;
    private int errorQuestionType;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getErrorQuestionType() {
        return errorQuestionType;
    }

    public void setErrorQuestionType(int errorQuestionType) {
        this.errorQuestionType = errorQuestionType;
    }
}
