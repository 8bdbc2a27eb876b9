/*
 * Plain serializable holder whose only logic is the single-choice check. Question.checkAnswer
 * reads type, optionSelects and indexPosition from it to build the user's answer string, and
 * Question.getCorrectAnswer collects answer. Nothing keeps options, optionSelects and optionResult
 * the same length, so code that indexes one list by another's position has to check sizes.
 */
package com.up91.android.exercise.service.model.question;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.up91.android.exercise.service.model.AnswerState;

import java.io.Serializable;
import java.util.List;

/**
 * One sub-question: its type, body, options, correct answer and explanation; optionSelects holds the user's
 * option choices and optionResult each option's state once results are shown.
 */
public class SubQuestion implements Serializable {
    private int type;
    private String body;
    private List<String> options;
    private String explanation;
    /** The correct answer: option letters, "1" or "0" for true or false, empty for written answers. */
    private String answer;
    /**
     * Index of this sub-question's slot in the user's answer list; Question.checkAnswer writes at
     * this index, so it has to match the sub-question's place in that list.
     */
    private int indexPosition;
    private List<Boolean> optionSelects;
    private List<AnswerState> optionResult;

    @JsonIgnore
    public boolean isSingleChoice() {
        // Uses QuestionType's grouping, so true-or-false counts as single choice here, while a
        // multiple or indefinite choice does not.
        return QuestionType.isSingleChoice(type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getIndexPosition() {
        return indexPosition;
    }

    public void setIndexPosition(int indexPosition) {
        this.indexPosition = indexPosition;
    }

    public List<Boolean> getOptionSelects() {
        return optionSelects;
    }

    public void setOptionSelects(List<Boolean> optionSelects) {
        this.optionSelects = optionSelects;
    }

    public List<AnswerState> getOptionResult() {
        return optionResult;
    }

    public void setOptionResult(List<AnswerState> optionResult) {
        this.optionResult = optionResult;
    }
}
