/*
 * Lists a question's sub-questions one row each, building one OptionAdapter per sub-question in
 * the constructor. That pass also gives each sub-question its index position, which the option
 * adapters use to find their sub-answer. Rows are recycled through ItemHolder, and each bind
 * decides whether results show; while they do, option taps are off and the answer box is disabled.
 * Each edit of the box saves the sub-answer and posts an event with the question id.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.content.QuestionContentRenderer;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.exercise.ShowPolicy;
import com.up91.android.exercise.view.widget.OptionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A question's rows, one per sub-question: its body (in a group), its options (the list is tagged
 * with the sub-question for the tap listener), a box for a written answer, and once the answer
 * shows, the correct answer and the explanation. In practice the results show once the answer is
 * checked.
 */
public class QuestionAdapter extends BaseAdapter {
    protected final FragmentActivity activity;
    protected final QuestionParam param;
    protected final Question question;
    protected final AdapterView.OnItemClickListener itemListener;
    /**
     * One adapter per sub-question in the same order. The list is built once, so a sub-question
     * added later gets no adapter, and getCount follows this list.
     */
    protected List<OptionAdapter> subAdapters;
    /**
     * A third switch for showing results, read on every bind; it is protected, so subclasses may
     * set it.
     */
    protected boolean showExplanation;

    public QuestionAdapter(FragmentActivity activity, QuestionParam param, Question question,
                           AdapterView.OnItemClickListener itemListener) {
        this.activity = activity;
        this.param = param;
        this.question = question;
        this.itemListener = itemListener;
        // Adapters are built here, so the question, its sub-questions and its user answer must be
        // ready before construction.
        buildSubAdapters();
    }

    /** The show policy, showing results too once the practice answer has been checked. */
    private ShowPolicy policy() {
        // The answer object is captured once, but its flag is asked on every call, so a later
        // check makes results show.
        final UserAnswer answer = question.getUserAnswer();
        return new ShowPolicy(param.getExerciseType()) {
            @Override
            public boolean isShowOptionResult() {
                // Option results show if the exercise's policy allows it or once the answer's
                // explanation flag is set.
                return param.getShowPolicy().isShowOptionResult() || answer.isShowExplanation();
            }
        };
    }

    protected void buildSubAdapters() {
        subAdapters = new ArrayList<>();
        // One policy object is shared by all option adapters.
        ShowPolicy policy = policy();
        for (int i = 0; i < question.getSubQuestions().size(); i++) {
            SubQuestion sub = question.getSubQuestions().get(i);
            // Sets the index that BaseOptionAdapter.grade uses to reach the sub-answer.
            sub.setIndexPosition(i);
            subAdapters.add(new OptionAdapter(activity, sub, question.getUserAnswer(), policy, param.getExerciseType()));
        }
    }

    @Override
    public int getCount() {
        return subAdapters.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the question's own list, which matches getCount only while the sub-question list
        // is unchanged.
        return question.getSubQuestions().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(activity, R.layout.list_item_sub_question, null);
            view.setTag(new ItemHolder(view));
        }
        bindItem((ItemHolder) view.getTag(), position);
        return view;
    }

    protected void bindItem(ItemHolder holder, int position) {
        final SubQuestion sub = question.getSubQuestions().get(position);
        // The sub-answer at the same position, so the sub-answer list must be at least as long as
        // the sub-questions.
        final UserAnswer.SubUserAnswer subAnswer = question.getUserAnswer().getSubUserAnswers().get(position);
        // Any of three sources shows the answer and explanation: the exercise policy, this
        // adapter's switch, or the answer's own flag.
        boolean results = param.getShowPolicy().isShowExplanation() || showExplanation
                || question.getUserAnswer().isShowExplanation();
        // A number shows only in a group; for example, the second sub-question is rendered as "2.
        // " followed by its body.
        holder.bodyView.setVisibility(question.isGroup() ? View.VISIBLE : View.GONE);
        if (question.isGroup()) {
            QuestionContentRenderer.render(holder.bodyView, 0, (position + 1) + ". " + sub.getBody(), activity, true);
        }
        // A recycled list gets this row's sub-question tag and adapter again on every bind.
        holder.optionList.setTag(sub);
        holder.optionList.setAdapter(subAdapters.get(position));
        // With a null listener while results show, taps can't change options after the answer is
        // revealed.
        holder.optionList.setOnItemClickListener(results ? null : itemListener);
        boolean written = !QuestionType.isObjective(sub.getType());
        // The old watcher must come off before setText. Otherwise setting the stored text would
        // fire it, writing this text into the previous row's sub-answer, saving and posting.
        holder.answerEdit.removeTextChangedListener(holder.watcher);
        holder.answerEdit.setVisibility(written ? View.VISIBLE : View.GONE);
        holder.answerEdit.setEnabled(!results);
        holder.answerEdit.setText(subAnswer.getAnswer());
        // A new watcher for this row's sub-answer is added only after the text is in place, so
        // binding itself saves nothing.
        holder.watcher = new AnswerWatcher(subAnswer);
        holder.answerEdit.addTextChangedListener(holder.watcher);
        holder.explanationLayout.setVisibility(results ? View.VISIBLE : View.GONE);
        // The answer and explanation are filled on every bind, even while their layout is hidden.
        holder.answerText.setText(activity.getString(R.string.question_answer, sub.getAnswer()));
        QuestionContentRenderer.render(holder.explanationText, 0, sub.getExplanation(), activity, true);
    }

    /** Keeps a written answer as it is typed; leaving the box records it. */
    private class AnswerWatcher implements TextWatcher {
        private final UserAnswer.SubUserAnswer subAnswer;

        AnswerWatcher(UserAnswer.SubUserAnswer subAnswer) {
            this.subAnswer = subAnswer;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change stores the whole current text, not just the edit.
            subAnswer.setAnswer(s.toString());
            UserAnswer answer = question.getUserAnswer();
            // The state belongs to the whole answer, so clearing one box of a group sets NONE even
            // if other boxes hold text.
            answer.setAnswerState(TextUtils.isEmpty(s) ? AnswerState.NONE : AnswerState.DONE);
            // Saved on every change, before the event is posted.
            answer.save();
            // The event carries the question's id, not the sub-question's.
            EventBus.post("AFTER_INPUT_QUESTION_ANSWER", question.getQuestionId());
        }
    }

    public class ItemHolder {
        final TextView bodyView;
        final OptionListView optionList;
        final EditText answerEdit;
        final View explanationLayout;
        final TextView answerText;
        final TextView explanationText;
        /**
         * Kept so the next bind can remove it before changing the text.
         */
        TextWatcher watcher;

        ItemHolder(View row) {
            bodyView = (TextView) row.findViewById(R.id.tv_sub_question_body);
            optionList = (OptionListView) row.findViewById(R.id.lv_sub_question_options);
            answerEdit = (EditText) row.findViewById(R.id.et_sub_question_answer);
            explanationLayout = row.findViewById(R.id.ll_sub_question_explanation);
            answerText = (TextView) row.findViewById(R.id.tv_sub_question_answer);
            explanationText = (TextView) row.findViewById(R.id.tv_sub_question_explanation);
        }
    }
}
