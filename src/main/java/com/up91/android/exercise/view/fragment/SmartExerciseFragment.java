/*
 * Runs a smart session from the SmartExerciseData in the bundle. checkArguments builds a
 * RaceExercise from its type, fetchExercises requests the session's question ids, and initExercise
 * builds the pager once those ids are in place. Whether the type is an explain type decides both
 * the page fragment and whether back opens the result screen. A failed request or an empty id list
 * ends loading through onLoadFailed.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.action.SmartQuestionIdsRequest;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.activity.SmartExerciseEvaluationResultActivity;
import com.up91.android.exercise.view.adapter.QuestionFragmentPagerAdapter;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.RaceExercise;

import java.util.List;

/**
 * A smart practice session: answered as plain practice (each answer checked and sent under the
 * session's serial, then back opens its result), or reviewed: all its questions, or only the wrong
 * ones, as its type says.
 */
public class SmartExerciseFragment extends BaseExerciseFragment {
    private SmartExerciseData data;

    public static SmartExerciseFragment newInstance(Bundle bundle) {
        SmartExerciseFragment fragment = new SmartExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean checkArguments() {
        data = getArguments() == null ? null : (SmartExerciseData) getArguments().getSerializable("SMART_EXERCISE_DATA");
        if (data == null) {
            return false;
        }
        // With no type in the data, the session opens as a full review, not as practice.
        exercise = new RaceExercise(data.getExerciseType() == null ? ExerciseType.RACE_ALL_EXPLAIN : data.getExerciseType(),
                new RaceParam(AssistModule.INSTANCE.getUserState().getCourseId(), 0));
        return true;
    }

    @Override
    public void prepareData() {
    }

    @Override
    protected void fetchExercises() {
        // The second argument is true only for the wrong-answers review type, so that review sends
        // a different request from the others.
        postAction(new SmartQuestionIdsRequest(data.getSerial(), exercise.getExerciseType().isWrongExplain()),
                new RequestCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> ids) {
                        // An empty list counts as a failure, so the pager is never built with zero
                        // pages.
                        if (ids == null || ids.isEmpty()) {
                            onLoadFailed();
                            return;
                        }
                        questionIds.clear();
                        questionIds.addAll(ids);
                        totalPageCount = questionIds.size();
                        setupExercise();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                        onLoadFailed();
                    }
                });
    }

    @Override
    protected void initExercise() {
        if (exerciseAdapter == null) {
            exerciseAdapter = new QuestionFragmentPagerAdapter(getActivity(), getChildFragmentManager(),
                    exercise.getExerciseType().isExplain() ? new MyNoteQuestionExerciseFragment() : new BrushQuestionFragment(),
                    questionIds, exercise.getShowPolity());
            // The session's serial is handed to the adapter as its catalog name.
            exerciseAdapter.setCatalogName(data.getSerial());
        }
        exercisePager.setAdapter(exerciseAdapter);
    }

    @Override
    protected void doBack() {
        if (!exercise.getExerciseType().isExplain()) {
            // Only practice sessions open the result screen, which receives the whole argument
            // bundle; reviews just close.
            startActivity(new Intent(getActivity(), SmartExerciseEvaluationResultActivity.class)
                    .putExtra("EXERCISE_ACTIVITY_INTENT", getArguments()));
        }
        getActivity().finish();
    }

    @Override
    protected void loadMoreQuestions() {
    }
}
