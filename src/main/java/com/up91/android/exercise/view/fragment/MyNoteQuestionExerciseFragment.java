/*
 * Shows one question for review from the QuestionParam stored under "EXERCISE_CONTAINER". Answer
 * changes are ignored, so nothing the user touches is saved.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.view.exercise.QuestionParam;

/** A question reviewed with its answer, explanation and notes (the notes screen, smart review). */
public class MyNoteQuestionExerciseFragment extends BaseRaceQuestionFragment {

    public static MyNoteQuestionExerciseFragment newInstance(QuestionParam param) {
        MyNoteQuestionExerciseFragment fragment = new MyNoteQuestionExerciseFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXERCISE_CONTAINER", param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty: review pages neither store answers nor move on.
     */
    @Override
    protected void onAnswerChanged(UserAnswer userAnswer) {
    }
}
