/*
 * Stored as an ActiveAndroid table row through the @Column fields, while the user's answer is kept
 * outside the row. getUserAnswer fetches that answer from ExerciseCache once and caches it in a
 * transient field, and checkAnswer and isSubTimeOut both read and write through that getter. The
 * computed getters and getUserAnswer are marked @JsonIgnore, so Jackson neither writes them out
 * nor expects them in incoming JSON. The sub-questions supply the types, option selections and
 * correct answers used by the answer building and the type checks.
 */
package com.up91.android.exercise.service.model.question;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.UserAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question as the server sends it (body, sub-questions with their answers) plus the user's flags
 * kept locally (favourite category, mastery level, brush state). Its answer lives in the
 * UserAnswer table and is looked up by question and session the first time it is asked for.
 */
@Table(name = "Question")
public class Question extends Model implements Serializable {
    @Column(name = "uid")
    private String uid;
    @Column(name = "questionId")
    private int questionId;
    @Column(name = "raceId")
    private int raceId;
    @Column(name = "serialId")
    private String serialId;
    @Column(name = "baseQuestionType")
    private int baseQuestionType;
    @Column(name = "isGroup")
    private boolean group;
    @Column(name = "complexBody")
    private String complexBody;
    @Column(name = "subQuestions")
    private List<SubQuestion> subQuestions;
    @Column(name = "completionSeconds")
    private int completionSeconds;
    /** The favourite category, below 0 when not a favourite. */
    @Column(name = "collectResult")
    private int collectResult = -1;
    @Column(name = "errorQuestionType")
    private int errorQuestionType;
    @Column(name = "hasGetNoteData")
    private boolean hasGetNoteData;
    @Column(name = "isAnswerChange")
    private boolean answerChange;
    @Column(name = "hasRight")
    private boolean hasRight;
    @Column(name = "hasDone")
    private boolean hasDone;
    @Column(name = "newAnswerDone")
    private boolean newAnswerDone;

    private transient UserAnswer userAnswer;

    @JsonIgnore
    public UserAnswer getUserAnswer() {
        // The lookup runs only while the field is null, so repeated calls return the same
        // instance, and changes that checkAnswer makes through it stay on that instance.
        if (userAnswer == null) {
            userAnswer = ExerciseCache.findOrCreateUserAnswer(this);
        }
        return userAnswer;
    }

    /**
     * Records the tapped option of a sub-question in the answer: the letters of the selected
     * options (for true or false "1" or "0").
     */
    public void checkAnswer(SubQuestion sub, int position, boolean selected) {
        // optionSelects is indexed by option position; a null list skips the loop and leaves the
        // answer empty.
        List<Boolean> selects = sub.getOptionSelects();
        StringBuilder answer = new StringBuilder();
        for (int i = 0; selects != null && i < selects.size(); i++) {
            if (selects.get(i)) {
                // True-or-false maps option 0 to "1" and any other option to "0"; other types map
                // the index to a letter, so selections [true, false, true] give "AC".
                answer.append(sub.getType() == QuestionType.TRUE_OR_FALSE ? (i == 0 ? "1" : "0") : String.valueOf((char) ('A' + i)));
            }
        }
        // The answer slot is chosen by the sub-question's indexPosition, which must be a valid
        // index into getSubUserAnswers(). The whole string is rebuilt from every current selection
        // on each call and replaces the previous answer.
        getUserAnswer().getSubUserAnswers().get(sub.getIndexPosition()).setAnswer(answer.toString());
    }

    /** True when a sub-question has to be written out rather than chosen. */
    @JsonIgnore
    public boolean isSubjectQuestion() {
        // Returns true at the first sub-question whose type is not objective (subjective, fill in,
        // composite or an unknown code); a null or empty list counts as objective.
        if (subQuestions != null) {
            for (SubQuestion sub : subQuestions) {
                if (!QuestionType.isObjective(sub.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the question's own time limit has been used up. */
    @JsonIgnore
    public boolean isSubTimeOut() {
        // A limit of 0 or below means there is no limit, and the result is false without looking
        // up the answer. With a limit of 60, a cost of 60 gives true and 59 gives false.
        return completionSeconds > 0 && getUserAnswer().getCostSeconds() >= completionSeconds;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public int getBaseQuestionType() {
        return baseQuestionType;
    }

    public void setBaseQuestionType(int baseQuestionType) {
        this.baseQuestionType = baseQuestionType;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getComplexBody() {
        return complexBody;
    }

    public void setComplexBody(String complexBody) {
        this.complexBody = complexBody;
    }

    public List<SubQuestion> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(List<SubQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }

    /** The correct answers of the sub-questions, in order. */
    @JsonIgnore
    public List<String> getCorrectAnswer() {
        List<String> answers = new ArrayList<>();
        // Gives one entry per sub-question in list order, null answers included as they stand; a
        // null subQuestions gives an empty list, never null.
        for (int i = 0; subQuestions != null && i < subQuestions.size(); i++) {
            answers.add(subQuestions.get(i).getAnswer());
        }
        return answers;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public void setCompletionSeconds(int completionSeconds) {
        this.completionSeconds = completionSeconds;
    }

    public int getCollectResult() {
        return collectResult;
    }

    public void setCollectResult(int collectResult) {
        this.collectResult = collectResult;
    }

    public int getErrorQuestionType() {
        return errorQuestionType;
    }

    public void setErrorQuestionType(int errorQuestionType) {
        this.errorQuestionType = errorQuestionType;
    }

    public boolean isHasGetNoteData() {
        return hasGetNoteData;
    }

    public void setHasGetNoteData(boolean hasGetNoteData) {
        this.hasGetNoteData = hasGetNoteData;
    }

    public boolean isAnswerChange() {
        return answerChange;
    }

    public void setIsAnswerChange(boolean answerChange) {
        this.answerChange = answerChange;
    }

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public boolean isHasDone() {
        return hasDone;
    }

    public void setHasDone(boolean hasDone) {
        this.hasDone = hasDone;
    }

    public boolean isNewAnswerDone() {
        return newAnswerDone;
    }

    public void setNewAnswerDone(boolean newAnswerDone) {
        this.newAnswerDone = newAnswerDone;
    }
}
