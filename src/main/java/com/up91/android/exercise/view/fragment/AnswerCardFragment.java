/*
 * Builds and shows the answer card from a Bundle written by arguments() and the answers stored in
 * ExerciseCache. afterCreate reads the type, question ids, total and current index once, makes one
 * AnswerCardItem per position from 0 to TOTAL, and gives them to AnswerCardAdapter together with
 * the exercise type. Cells are indexed from 0 while the tap event carries a 1-based position, so
 * any receiver must subtract one to reach the question list.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.view.adapter.AnswerCardAdapter;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer card: a cell per question, coloured by its answer, the current one selected. Tapping
 * a cell posts the sticky "QUESTION_CHANGE_POSITION" with its 1-based position and closes the card.
 */
public abstract class AnswerCardFragment extends AssistDialogFragment {

    /** A cell of the card. */
    public static class AnswerCardItem {
        /**
         * 0-based position of the cell, equal to its index in the item list.
         */
        public int index;
        /**
         * Null when no stored answer matches the question at this position.
         */
        public AnswerState answerState;
        public boolean selected;
    }

    /**
     * The keys written here are the ones afterCreate and questionIds() read back; renaming one
     * side alone leaves the card empty or breaks the cast.
     */
    protected static Bundle arguments(ExerciseType type, ArrayList<Integer> questionIds, int total, int current) {
        Bundle args = new Bundle();
        args.putSerializable("EXERCISE_TYPE", type);
        args.putSerializable("QUESTION_IDS", questionIds);
        args.putInt("TOTAL", total);
        args.putInt("CURRENT", current);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_answer_card;
    }

    /** The questions the card shows, in order. */
    @SuppressWarnings("unchecked")
    protected List<Integer> questionIds() {
        return (List<Integer>) getArguments().getSerializable("QUESTION_IDS");
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        List<Integer> ids = questionIds();
        List<UserAnswer> answers = ExerciseCache.getUserAnswers();
        List<AnswerCardItem> items = new ArrayList<>();
        // The loop runs TOTAL times, not ids.size() times; with TOTAL 5 and three ids, cells 3 and
        // 4 are made but get no answer state.
        for (int i = 0; i < getArguments().getInt("TOTAL"); i++) {
            AnswerCardItem item = new AnswerCardItem();
            item.index = i;
            item.selected = i == getArguments().getInt("CURRENT");
            for (UserAnswer a : answers) {
                // The ids null check and range check keep extra cells from throwing; the loop does
                // not break, so when several answers share a question id the last one wins.
                if (ids != null && i < ids.size() && a.getQuestionId() == ids.get(i)) {
                    item.answerState = a.getAnswerState();
                }
            }
            items.add(item);
        }
        AnswerCardAdapter adapter = new AnswerCardAdapter(getActivity(), (ExerciseType) getArguments().getSerializable("EXERCISE_TYPE"));
        adapter.setItems(items);
        GridView grid = findView(R.id.gv_answer_card);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is 0-based, so one is added; posted sticky so a receiver that
                // registers after the post still gets the latest position.
                EventBus.postSticky("QUESTION_CHANGE_POSITION", position + 1);
                // Allows the card to close even when the host's state has already been saved,
                // where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
