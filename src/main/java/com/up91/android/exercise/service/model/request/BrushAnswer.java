/*
 * Plain record of one answered question, with no logic or checks: answers and result are stored as
 * given, and costSeconds is an int whose range nothing here enforces.
 */
package com.up91.android.exercise.service.model.request;

import java.util.List;

/** One answered question as a brush session sends it. */
public class BrushAnswer {
    private int questionId;
    private List<String> answers;
    private String result;
    /**
     * An int, so it holds whole seconds only; any fraction has to be rounded or dropped before it
     * is set.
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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public void setCostSeconds(int costSeconds) {
        this.costSeconds = costSeconds;
    }
}
