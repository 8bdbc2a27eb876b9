/*
 * Fills the answer-sheet grid: one numbered cell per AnswerCardItem, coloured by answer state and
 * by the kind of exercise. getView recycles cells through a tagged holder. It picks a background
 * colour attribute per exercise type and state, then sets the drawable level to mark the selected
 * question. setItems stores the list without notifying, so callers must refresh the grid
 * themselves.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.AnswerCardFragment;

import java.util.List;

/**
 * 答题卡的适配器
 */
public class AnswerCardAdapter extends BaseAdapter {
    private Context context;
    private List<AnswerCardFragment.AnswerCardItem> items;
    private ExerciseType exerciseType;

    public AnswerCardAdapter(Context context, ExerciseType exerciseType) {
        this.context = context;
        this.exerciseType = exerciseType;
    }

    public void setItems(List<AnswerCardFragment.AnswerCardItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        if (null == items) return 0;
        else return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAnswerItem(position);
    }

    public AnswerCardFragment.AnswerCardItem getAnswerItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AnswerCardViewHolder holder;
        // The layout is inflated only when there is no view to recycle; the holder stored in the
        // tag saves repeated findViewById calls.
        if (null == view) {
            holder = new AnswerCardViewHolder();
            view = View.inflate(context, R.layout.view_answer_sheet, null);
            holder.numberText = (TextView) view.findViewById(R.id.tv_subject);
            view.setTag(holder);
        } else {
            holder = (AnswerCardViewHolder) view.getTag();
        }

        AnswerCardFragment.AnswerCardItem item = getAnswerItem(position);
        // item.index is zero-based, so the first question shows 1.
        holder.numberText.setText(String.valueOf(item.index + 1));

        // A missing state is treated as unanswered.
        AnswerState answerState = item.answerState == null ? AnswerState.NONE : item.answerState;
        // Paper explanation: wrong is red, right is green, unanswered is grey.
        if (exerciseType == ExerciseType.PAPER_EXPLAIN) { // 试卷解析
            switch (answerState) {
                case WRONG:
                    holder.numberText.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.bg_red));
                    break;
                case RIGHT:
                    holder.numberText.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.bg_green));
                    break;
                case NONE:
                default:
                    holder.numberText.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.bg_grey));
                    break;
            }
        } else if (exerciseType == ExerciseType.RACE_WRONG_EXPLAIN
                || exerciseType == ExerciseType.RACE_ALL_EXPLAIN) { // 竞赛解析
            // Race explanation: an unanswered question is coloured red, the same as a wrong one.
            switch (answerState) {
                case RIGHT:
                    holder.numberText.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.bg_green));
                    break;
                case NONE:
                case WRONG:
                default:
                    holder.numberText.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.bg_red));
                    break;
            }
        } else { // 其他练习类型
            // Ordinary practice shows only answered versus unanswered: any answer is blue, whether
            // right or wrong.
            switch (answerState) {
                case NONE:
                    holder.numberText.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.bg_grey));
                    break;
                case WRONG:
                case RIGHT:
                default:
                    holder.numberText.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.bg_blue_normal));
                    break;
            }

        }

        // The level is set on every bind after the background is replaced, so a recycled cell
        // never keeps the previous selection. Level 1 marks the selected question and level 0 the
        // rest.
        if (item.selected) {
            holder.numberText.getBackground().setLevel(1);
        } else {
            holder.numberText.getBackground().setLevel(0);
        }
        return view;
    }

    static class AnswerCardViewHolder {
        TextView numberText;
    }
}
