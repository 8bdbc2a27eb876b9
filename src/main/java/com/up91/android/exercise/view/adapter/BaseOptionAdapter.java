/*
 * Base for the option list of one sub-question. getView inflates a row once, keeps an OptionHolder
 * in its tag and leaves the filling to the subclass's bindOptionView. Subclasses call
 * bindNormalOption for rows that can still be chosen and buildOptionResult to mark options once
 * the answer is known. updateQuestion can replace the sub-question while the answer object stays
 * the same.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * The option rows of one sub-question. Moving a written answer's grade bar gives the answer that
 * score and tells the exercise through "UPDATE_SUBJECT_ANSWER_DATA".
 */
public abstract class BaseOptionAdapter extends BaseAdapter {
    protected final FragmentActivity activity;
    /**
     * Not final because updateQuestion swaps it; grade and bindNormalOption always read the
     * current one.
     */
    protected SubQuestion question;
    protected final UserAnswer answer;

    public BaseOptionAdapter(FragmentActivity activity, SubQuestion question, UserAnswer answer) {
        this.activity = activity;
        this.question = question;
        this.answer = answer;
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must refresh the list before rows
     * show the new sub-question.
     */
    public void updateQuestion(SubQuestion question) {
        this.question = question;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a freshly inflated row gets the grade listener; a recycled row keeps its listener,
        // which calls grade with whatever question the adapter holds then.
        if (view == null) {
            view = View.inflate(activity, R.layout.list_item_option, null);
            final OptionHolder holder = new OptionHolder(view);
            view.setTag(holder);
            holder.gradeView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Only a drag by the user grades; progress set from code neither saves nor
                    // posts.
                    if (fromUser) {
                        grade(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }
        bindOptionView((OptionHolder) view.getTag(), position);
        return view;
    }

    /** The user's grade of a written answer; it counts as right from 60 percent of the full score. */
    private void grade(int score) {
        // The sub-question's index position picks its sub-answer, so setIndexPosition must have
        // run (QuestionAdapter does this) and the list must reach that index.
        UserAnswer.SubUserAnswer sub = answer.getSubUserAnswers().get(question.getIndexPosition());
        sub.setScore(score);
        answer.setAnswerChange(true);
        // With a max of 10, a score of 5 is below 6 and gives WRONG, while 6 gives RIGHT. A max of
        // 0 or less always gives RIGHT.
        answer.setAnswerState(sub.getMaxScore() > 0 && score < sub.getMaxScore() * 0.6f ? AnswerState.WRONG : AnswerState.RIGHT);
        // The save comes before the post, so any handler of the event runs after the answer was
        // saved.
        answer.save();
        EventBus.post("UPDATE_SUBJECT_ANSWER_DATA", answer.getQuestionId());
    }

    protected abstract void bindOptionView(OptionHolder holder, int position);

    /** Shows the option as choosable; returns its index background for the type and selection. */
    protected int bindNormalOption(OptionHolder holder, int position) {
        holder.choiceLayout.setVisibility(View.VISIBLE);
        holder.gradeView.setVisibility(View.GONE);
        holder.rightMarkView.setVisibility(View.GONE);
        holder.stateView.setVisibility(View.GONE);
        List<Boolean> selects = question.getOptionSelects();
        // A missing list, or a position past its end, counts as not selected.
        boolean selected = selects != null && position < selects.size() && selects.get(position);
        int type = question.getType();
        int attr;
        // True-or-false, multi-choice and every other type each have a normal and a selected theme
        // attribute, which is resolved to a resource id at the end.
        if (type == QuestionType.TRUE_OR_FALSE) {
            attr = selected ? R.attr.option_judge_select_bg : R.attr.option_judge_normal_bg;
        } else if (QuestionType.isMultiChoice(type)) {
            attr = selected ? R.attr.option_multi_select_bg : R.attr.option_multi_normal_bg;
        } else {
            attr = selected ? R.attr.option_single_select : R.attr.option_single_normal;
        }
        return DialogStyleHelper.getAttrResId(attr);
    }

    /**
     * Gives each option its state: RIGHT when it belongs to the correct answer, WRONG when the
     * user chose it otherwise, NONE else; the selection flags are made to show the user's answer.
     */
    protected void buildOptionResult(SubQuestion question, UserAnswer.SubUserAnswer subAnswer) {
        // With no options, the loop never runs and both lists are set empty.
        int count = question.getOptions() == null ? 0 : question.getOptions().size();
        // Null answers become empty strings so the contains checks below never see null.
        String right = question.getAnswer() == null ? "" : question.getAnswer();
        String given = subAnswer.getAnswer() == null ? "" : subAnswer.getAnswer();
        List<AnswerState> result = new ArrayList<>();
        List<Boolean> selects = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // True-or-false options are keyed "1" then "0"; others use letters, A for 0 and B for
            // 1. Matching uses contains, so a given "AC" selects A and C.
            String key = question.getType() == QuestionType.TRUE_OR_FALSE ? (i == 0 ? "1" : "0") : getOptionLabel(i);
            boolean chosen = !key.isEmpty() && given.contains(key);
            selects.add(chosen);
            // RIGHT marks every option in the correct answer, chosen or not, but only for
            // objective types; for other types a chosen option is WRONG. For right "AB" and given
            // "AC": A RIGHT, B RIGHT, C WRONG, D NONE.
            result.add(!key.isEmpty() && right.contains(key) && QuestionType.isObjective(question.getType())
                    ? AnswerState.RIGHT : chosen ? AnswerState.WRONG : AnswerState.NONE);
        }
        // Both new lists replace the question's own, so its selection flags now mirror the user's
        // answer.
        question.setOptionResult(result);
        question.setOptionSelects(selects);
    }

    /** The option index of a true-or-false answer: "1" (true) is the first. */
    protected int answerToIndex(String answer) {
        // Anything but "1", null included, maps to index 1.
        return "1".equals(answer) ? 0 : 1;
    }

    protected String getOptionLabel(int position) {
        // 0 gives "A" and 2 gives "C"; no upper bound is checked.
        return String.valueOf((char) ('A' + position));
    }
}
