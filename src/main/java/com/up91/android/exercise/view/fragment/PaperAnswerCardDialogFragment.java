/*
 * The answer card for a paper. newInstance builds the base arguments, switching the type to
 * PAPER_EXPLAIN in explain mode, and adds the PaperInfo. questionIds prefers the paper's own id
 * list and falls back to the list passed in.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

/** The answer card of a paper: its questions in the paper's order; graded papers show results. */
public class PaperAnswerCardDialogFragment extends AnswerCardFragment {

    public static PaperAnswerCardDialogFragment newInstance(ExerciseType type, ArrayList<Integer> questionIds, int total,
                                                            int current, PaperInfo paperInfo, boolean explainMode) {
        PaperAnswerCardDialogFragment fragment = new PaperAnswerCardDialogFragment();
        // explainMode overrides whatever type was passed, so graded papers always open as
        // PAPER_EXPLAIN.
        Bundle args = arguments(explainMode ? ExerciseType.PAPER_EXPLAIN : type, questionIds, total, current);
        args.putSerializable("PAPER_INFO", paperInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Integer> questionIds() {
        PaperInfo info = (PaperInfo) getArguments().getSerializable("PAPER_INFO");
        return info != null && info.getQuestionIds() != null ? info.getQuestionIds() : super.questionIds();
    }
}
