/*
 * Wraps a standard answer and compares the user's text one blank at a time.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;

/**
 * 填空题的标准答案，逐空判断用户答案（空号从1开始，忽略首尾空白）。
 */
public class CompletionAnswer implements Serializable {
    private final UserAnswer stdAnswer;

    public CompletionAnswer(UserAnswer stdAnswer) {
        this.stdAnswer = stdAnswer;
    }

    public boolean userAnswerResult(int blank, String answer) {
        // With standard "a| b", blank 2 and answer " b", both sides trim to "b", so the result is
        // true. A blank beyond the standard's count reads "", so only an empty or whitespace
        // answer matches it. Null never matches.
        return answer != null && stdAnswer.getAnswer(blank).trim().equals(answer.trim());
    }
}
