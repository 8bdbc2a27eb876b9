package com.up91.android.exercise.service.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's answer to one question in one session (serialId) or race (raceId), one entry per
 * sub-question. checkCorrectAnswer grades it against the correct answers.
 */
@Table(name = "UserAnswer")
public class UserAnswer extends Model implements Serializable {
    @Column(name = "uid")
    private String uid;
    @Column(name = "questionId")
    private int questionId;
    @Column(name = "serialId")
    private String serialId;
    @Column(name = "raceId")
    private int raceId;
    @Column(name = "courseId")
    private int courseId;
    @Column(name = "isAnswerChange")
    private boolean answerChange;
    @Column(name = "showExplanation")
    private boolean showExplanation;
    @Column(name = "answerState")
    private AnswerState answerState = AnswerState.NONE;
    @Column(name = "subUserAnswers")
    private List<SubUserAnswer> subUserAnswers = new ArrayList<>();
    @Column(name = "costSeconds")
    private int costSeconds;
    @Column(name = "isCommit")
    private boolean commit;
    @Column(name = "setIWill")
    private boolean setIWill;

    public UserAnswer() {
    }

    public UserAnswer(String uid, int courseId, int raceId, int questionId, String serialId, int subCount) {
        this.uid = uid;
        this.courseId = courseId;
        this.raceId = raceId;
        this.questionId = questionId;
        this.serialId = serialId;
        for (int i = 0; i < subCount; i++) {
            subUserAnswers.add(new SubUserAnswer());
        }
    }

    /**
     * Grades each sub-answer against the correct answer at its index: objective ones must match,
     * subjective ones only count as done. The answer is RIGHT when all match, WRONG when one does
     * not, DONE when only subjective ones are answered, NONE when nothing is answered. The
     * explanation shows only once every sub-question has an answer.
     */
    public void checkCorrectAnswer(List<SubQuestion> subQuestions, List<String> correctAnswer) {
        boolean all = subQuestions != null && !subQuestions.isEmpty();
        boolean any = false;
        boolean wrong = false;
        boolean objective = false;
        for (int i = 0; subQuestions != null && i < subQuestions.size(); i++) {
            String answer = i < subUserAnswers.size() ? subUserAnswers.get(i).getAnswer() : null;
            if (TextUtils.isEmpty(answer)) {
                all = false;
                continue;
            }
            any = true;
            if (QuestionType.isObjective(subQuestions.get(i).getType())) {
                objective = true;
                String right = correctAnswer != null && i < correctAnswer.size() ? correctAnswer.get(i) : null;
                wrong |= !answer.equals(right);
            }
        }
        answerState = !any ? AnswerState.NONE : wrong ? AnswerState.WRONG
                : objective ? AnswerState.RIGHT : AnswerState.DONE;
        showExplanation = all;
    }

    public String getUid() {
        return uid;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public int getRaceId() {
        return raceId;
    }

    public boolean isAnswerChange() {
        return answerChange;
    }

    public void setAnswerChange(boolean answerChange) {
        this.answerChange = answerChange;
    }

    public boolean isShowExplanation() {
        return showExplanation;
    }

    public void setShowExplanation(boolean showExplanation) {
        this.showExplanation = showExplanation;
    }

    public AnswerState getAnswerState() {
        return answerState;
    }

    public void setAnswerState(AnswerState answerState) {
        this.answerState = answerState;
    }

    public List<SubUserAnswer> getSubUserAnswers() {
        return subUserAnswers;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public void setCostSeconds(int costSeconds) {
        this.costSeconds = costSeconds;
    }

    public boolean isCommit() {
        return commit;
    }

    public void setIsCommit(boolean commit) {
        this.commit = commit;
    }

    public boolean isSetIWill() {
        return setIWill;
    }

    public void setSetIWill(boolean setIWill) {
        this.setIWill = setIWill;
    }

    /** The answer to one sub-question: the chosen letters or the written text, and its grade. */
    public static class SubUserAnswer implements Serializable {
        private String answer;
        private float score;
        private float maxScore;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public float getMaxScore() {
            return maxScore;
        }

        public void setMaxScore(float maxScore) {
            this.maxScore = maxScore;
        }

        /** Forgets the chosen options so the sub-question can be answered again. */
        public void clearChecks() {
            answer = null;
            score = 0;
        }
    }
}
