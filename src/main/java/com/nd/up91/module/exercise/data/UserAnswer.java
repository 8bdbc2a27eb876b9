/*
 * Holds a question id and one answer string that is never null. Fill-in answers are read and
 * written blank by blank through the separator.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;

/**
 * 一道题的答案，用户作答和标准答案都用它。选择题为选项字母（如 "AC"），判断题为 对/错，
 * 填空题各空以 BLANK_SEPARATOR 相连，空号从1开始。
 */
public class UserAnswer implements Serializable {
    public static final String BLANK_SEPARATOR = "|";

    private final int qid;
    private String answer = "";
    private boolean remark;

    public UserAnswer(int qid) {
        this.qid = qid;
    }

    public UserAnswer(int qid, String answer) {
        this.qid = qid;
        setAnswer(answer);
    }

    public int getQid() {
        return qid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        // Null is turned into "", which lets the other methods read answer without null checks.
        this.answer = answer == null ? "" : answer;
    }

    /** 第 blank 空（从1开始）的答案，没有时为 "" */
    public String getAnswer(int blank) {
        String[] blanks = blanks();
        // For "a||c", blank 3 gives "c", blank 2 gives "", and blank 0 or 4 also give "".
        return blank >= 1 && blank <= blanks.length ? blanks[blank - 1] : "";
    }

    public int getFillAnswerCount() {
        // An empty answer counts 0, even though splitting "" yields one element.
        return answer.length() == 0 ? 0 : blanks().length;
    }

    public CompletionAnswer getCompletionAnswer() {
        return new CompletionAnswer(this);
    }

    /** 填写第 blank 空（从1开始），空数取题目标准答案的空数 */
    public void setCompletionAnswer(Question question, int blank, String text) {
        // Math.max lets a blank beyond the standard's count extend the answer.
        int count = Math.max(blank, question.getStdAnswer().getFillAnswerCount());
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            if (i > 1) {
                sb.append(BLANK_SEPARATOR);
            }
            // The separator is stripped from the new text so it cannot split into extra blanks.
            sb.append(i == blank ? text.replace(BLANK_SEPARATOR, "") : getAnswer(i));
        }
        // With a standard of 3 blanks and answer "x", setting blank 2 to "y|z" gives "x|yz|". If
        // every blank ends up empty, the answer collapses to "".
        answer = sb.toString().replace(BLANK_SEPARATOR, "").length() == 0 ? "" : sb.toString();
    }

    public boolean isRemark() {
        return remark;
    }

    public void setRemark(boolean remark) {
        this.remark = remark;
    }

    private String[] blanks() {
        // The -1 limit keeps trailing empty blanks: "a||" splits into three parts, not one.
        return answer.split("\\|", -1);
    }
}
