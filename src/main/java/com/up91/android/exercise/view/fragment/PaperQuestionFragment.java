package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.exercise.ShowPolicy;

/**
 * A question of a race or paper. Its answers belong to the paper (the param's serial id), a
 * written answer is graded out of the question's full score, and every option change is stored at
 * once and moves the resume position on; a chosen single answer moves to the next question. Once
 * the paper is committed ("SUBJECTIVE_EXPLAIN_MODE") the page shows its results for grading.
 */
public class PaperQuestionFragment extends BaseRaceQuestionFragment {

    public static PaperQuestionFragment newInstance(QuestionParam param) {
        PaperQuestionFragment fragment = new PaperQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXERCISE_CONTAINER", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void showQuestion(QuestionParam param, Question question) {
        if (question != null && param.getSerialId() != null && !param.getSerialId().equals(question.getSerialId())) {
            // the question is already stored (fetched or cached): its own row takes the paper's serial
            question.setSerialId(param.getSerialId());
            question.save();
        }
        if (question != null && param.getQuestionScoreList() != null) {
            for (QuestionScore score : param.getQuestionScoreList()) {
                if (score.getQuestionId() == question.getQuestionId()) {
                    for (UserAnswer.SubUserAnswer sub : question.getUserAnswer().getSubUserAnswers()) {
                        sub.setMaxScore(score.getScore());
                    }
                }
            }
        }
        super.showQuestion(param, question);
    }

    /** After a commit the subjective questions are shown with their answers and grade bars. */
    @ReceiveEvents(name = "SUBJECTIVE_EXPLAIN_MODE")
    private void explainSubjective() {
        QuestionParam explain = new QuestionParam(questionParam.getCourseId(), position, questionParam.getQuestionIds(),
                questionParam.getAllQuestionIds(), new ShowPolicy(ExerciseType.PAPER_EXPLAIN), null,
                questionParam.getRaceContinueState(), ExerciseType.PAPER_EXPLAIN);
        explain.setSerialId(questionParam.getSerialId());
        explain.setQuestionScoreList(questionParam.getQuestionScoreList());
        questionParam = explain;
        if (question != null) {
            showQuestion(explain, question);
        }
    }

    @Override
    protected void onAnswerChanged(UserAnswer userAnswer) {
        if (startTime > 0) {
            userAnswer.setCostSeconds((int) ((System.currentTimeMillis() - startTime) / 1000L));
        }
        userAnswer.save();
        RaceContinueState state = questionParam.getRaceContinueState();
        if (state != null) {
            state.setQuestionPosition(position + 1);
            state.save();
        }
        if (shouldAutoNext) {
            EventBus.postSticky("QUESTION_CHANGE_POSITION", position + 2);
        }
    }
}
