/*
 * Supplies a concrete answer card that AnswerCardFragment builds and fills from the arguments set
 * here.
 */
package com.up91.android.exercise.view.fragment;

import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;

/** The answer card of an exercise over the given questions. */
public class AnswerCardDialogFragment extends AnswerCardFragment {

    /**
     * current is the 0-based index of the cell shown selected; total fixes how many cells the grid
     * gets.
     */
    public static AnswerCardDialogFragment newInstance(ExerciseType type, ArrayList<Integer> questionIds, int total, int current) {
        AnswerCardDialogFragment fragment = new AnswerCardDialogFragment();
        fragment.setArguments(arguments(type, questionIds, total, current));
        return fragment;
    }
}
