/*
 * Carries, as one Serializable value, everything a single question page is built from. The three
 * constructors chain into the one taking a String session name, which sets the fields shared by
 * every page; the error-question variant also sets the wrong-question list, and the ExerciseType
 * variant sets the type and leaves the session name null. The total count, subjective-explain
 * flag, score list and session name can be set afterwards through setters. Lists are kept as the
 * caller passed them, not copied, so later changes to those lists show through the getters.
 */
package com.up91.android.exercise.view.exercise;

import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.paper.QuestionScore;

import java.io.Serializable;
import java.util.List;

/**
 * What one question page needs: its position among the question ids, the exercise's show policy
 * and type, the session (serial) its answers belong to, and for races the continue state.
 */
public class QuestionParam implements Serializable {
    private final int courseId;
    /**
     * Index into questionIds of this page's question; BaseQuestionFragment reads
     * questionIds.get(position), so it must lie within that list's range.
     */
    private final int position;
    private final List<Integer> questionIds;
    private final List<Integer> allQuestionIds;
    private final ShowPolicy showPolicy;
    private final RaceContinueState raceContinueState;
    /**
     * Stays COMMON_EXERCISE unless the ExerciseType constructor is used.
     */
    private ExerciseType exerciseType = ExerciseType.COMMON_EXERCISE;
    /**
     * Null for pages built with an ExerciseType; BaseQuestionFragment treats null as an empty
     * string both when matching a cached question and when requesting one.
     */
    private String serialId;
    private List<ErrorQuestion> errorQuestions;
    private int totalCount;
    private boolean subjectiveExplain;
    private List<QuestionScore> questionScoreList;

    /** A practice page; catalogName names the practice session the answers belong to. */
    public QuestionParam(int courseId, int position, List<Integer> questionIds, List<Integer> allQuestionIds,
                         ShowPolicy showPolicy, Object unused, RaceContinueState raceContinueState, String catalogName) {
        this.courseId = courseId;
        this.position = position;
        this.questionIds = questionIds;
        this.allQuestionIds = allQuestionIds;
        // The same policy instance can be handed to every page of a run, so its time-out and start
        // state are seen by all of them.
        this.showPolicy = showPolicy;
        this.raceContinueState = raceContinueState;
        // The Object argument is not kept; only the session name and the fields above are stored.
        this.serialId = catalogName;
    }

    public QuestionParam(int courseId, int position, List<Integer> questionIds, List<Integer> allQuestionIds,
                         ShowPolicy showPolicy, Object unused, RaceContinueState raceContinueState, String catalogName,
                         List<ErrorQuestion> errorQuestions) {
        this(courseId, position, questionIds, allQuestionIds, showPolicy, unused, raceContinueState, catalogName);
        // Only this constructor sets the wrong-question list; pages built otherwise return null
        // from getErrorQuestions.
        this.errorQuestions = errorQuestions;
    }

    public QuestionParam(int courseId, int position, List<Integer> questionIds, List<Integer> allQuestionIds,
                         ShowPolicy showPolicy, Object unused, RaceContinueState raceContinueState, ExerciseType exerciseType) {
        // The cast is needed because a bare null would match both the String and the ExerciseType
        // eight-argument constructors and would not compile.
        this(courseId, position, questionIds, allQuestionIds, showPolicy, unused, raceContinueState, (String) null);
        this.exerciseType = exerciseType;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getPosition() {
        return position;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public List<Integer> getAllQuestionIds() {
        return allQuestionIds;
    }

    public ShowPolicy getShowPolicy() {
        return showPolicy;
    }

    public RaceContinueState getRaceContinueState() {
        return raceContinueState;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public List<ErrorQuestion> getErrorQuestions() {
        return errorQuestions;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        // Zero until set; the constructors do not fill it.
        this.totalCount = totalCount;
    }

    public boolean isSubjectiveExplain() {
        return subjectiveExplain;
    }

    public void setSubjectiveExplain(boolean subjectiveExplain) {
        // False until set, since no constructor takes it.
        this.subjectiveExplain = subjectiveExplain;
    }

    public List<QuestionScore> getQuestionScoreList() {
        return questionScoreList;
    }

    public void setQuestionScoreList(List<QuestionScore> questionScoreList) {
        // Null until set; nothing in the constructors fills the score list.
        this.questionScoreList = questionScoreList;
    }
}
