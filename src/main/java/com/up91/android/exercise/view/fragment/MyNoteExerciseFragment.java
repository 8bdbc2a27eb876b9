/*
 * Pages through a fixed list of question ids handed in by the bundle, with no request and no
 * further loading. checkArguments reads the ids and the start position and sets up a review
 * exercise. fetchExercises copies the ids into the base class's list and calls setupExercise.
 * initExercise then builds the pager over a copy of that list and jumps to the start position.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.view.adapter.QuestionFragmentPagerAdapter;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.RaceExercise;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions the user wrote notes on ("QUESTION_IDS"), reviewed from "QUESTION_POSITION" with their
 * answers, explanations and notes.
 */
public class MyNoteExerciseFragment extends BaseExerciseFragment {
    private List<Integer> noteQuestionIds;
    private int startPosition;

    public static MyNoteExerciseFragment newInstance(Bundle bundle) {
        MyNoteExerciseFragment fragment = new MyNoteExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean checkArguments() {
        Bundle args = getArguments();
        // A missing bundle, a missing key or an empty list all make checkArguments fail, so later
        // steps can rely on noteQuestionIds being non-empty.
        noteQuestionIds = args == null ? null : (List<Integer>) args.getSerializable("QUESTION_IDS");
        if (noteQuestionIds == null || noteQuestionIds.isEmpty()) {
            return false;
        }
        // getInt gives 0 when the key is absent, so the pager then opens at the first question.
        startPosition = args.getInt("QUESTION_POSITION");
        // The exercise uses the current user's course and the all-explain type, so each page shows
        // answers and explanations.
        exercise = new RaceExercise(ExerciseType.RACE_ALL_EXPLAIN,
                new RaceParam(AssistModule.INSTANCE.getUserState().getCourseId(), 0));
        return true;
    }

    @Override
    public void prepareData() {
    }

    @Override
    protected void fetchExercises() {
        questionIds.clear();
        questionIds.addAll(noteQuestionIds);
        // The page count is the id count: five notes give five pages, and loadMoreQuestions adds
        // none.
        totalPageCount = questionIds.size();
        setupExercise();
    }

    @Override
    protected void initExercise() {
        if (exerciseAdapter == null) {
            // The adapter gets its own copy of the ids, so later changes to questionIds do not
            // reach it.
            exerciseAdapter = new QuestionFragmentPagerAdapter(getActivity(), getChildFragmentManager(),
                    new MyNoteQuestionExerciseFragment(), new ArrayList<>(questionIds), exercise.getShowPolity());
        }
        exercisePager.setAdapter(exerciseAdapter);
        // This must follow setAdapter, since the pager has no pages before that.
        exercisePager.setCurrentItem(startPosition);
    }

    @Override
    protected void doBack() {
        getActivity().finish();
    }

    @Override
    protected void loadMoreQuestions() {
    }
}
