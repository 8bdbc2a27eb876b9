/*
 * A question keeps its raw typeId and resolves it to a QuestionType on each call. Grading is
 * handed to the handler that QuestionTypeFactory returns for that type. A group is a question
 * whose subQuestions list is non-empty, and setSubQuestions links each sub back to it.
 */
package com.nd.up91.module.exercise.data;

import com.nd.up91.module.exercise.type.QuestionType;
import com.nd.up91.module.exercise.type.QuestionTypeFactory;

import java.io.Serializable;
import java.util.List;

/**
 * 一道试题：题型、题干（html）、选项、标准答案、解析，套题另有子题。
 */
public class Question implements Serializable {
    private final int qid;
    private final int typeId;
    private final String body;
    private final List<String> options;
    private final UserAnswer stdAnswer;
    private final String explan;
    private List<Question> subQuestions;
    private Question parentQuestion;

    public Question(int qid, int typeId, String body, List<String> options, UserAnswer stdAnswer, String explan) {
        this.qid = qid;
        this.typeId = typeId;
        this.body = body;
        this.options = options;
        // A missing standard answer becomes an empty one for this qid, so getStdAnswer never
        // returns null.
        this.stdAnswer = stdAnswer == null ? new UserAnswer(qid) : stdAnswer;
        this.explan = explan;
    }

    public int getQid() {
        return qid;
    }

    public QuestionType getType() {
        // A linear scan on every call; an id that no constant has yields UNKNOWN.
        for (QuestionType type : QuestionType.values()) {
            if (type.getTypeId() == typeId) {
                return type;
            }
        }
        return QuestionType.UNKNOWN;
    }

    public String getBody() {
        return body;
    }

    public List<String> getOptions() {
        return options;
    }

    public UserAnswer getStdAnswer() {
        return stdAnswer;
    }

    public String getExplan() {
        return explan;
    }

    public boolean isQuestionGroup() {
        // Null and an empty list both mean an ordinary question.
        return subQuestions != null && !subQuestions.isEmpty();
    }

    public List<Question> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(List<Question> subQuestions) {
        this.subQuestions = subQuestions;
        // The list must not be null, since the loop reads it. Each sub is back-linked so that
        // getParentQuestion returns this group.
        for (Question sub : subQuestions) {
            sub.parentQuestion = this;
        }
    }

    public Question getParentQuestion() {
        return parentQuestion;
    }

    /** 由本题型的处理器批改 */
    public AnswerResult checkResult(UserAnswer userAnswer) {
        return QuestionTypeFactory.INSTANCE.getQuestionType(getType()).checkAnswer(this, userAnswer);
    }
}
