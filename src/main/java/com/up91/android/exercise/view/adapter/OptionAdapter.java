/*
 * Renders the option rows of one sub-question, choosing each row's index background from the
 * question type and whether the option is selected. When the show policy asks for results, it
 * builds per-option AnswerState results once, writes the user's answer into the question's
 * selection flags, and shows a right mark on correct options. Otherwise bindNormalOption picks the
 * background. Type 25 rows replace the choice layout with a grade view fed from the sub-answer's
 * score and maximum.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.style.FontSizeHelper;
import com.up91.android.exercise.R;
import com.up91.android.exercise.util.content.QuestionContentRenderer;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.activity.PaperExerciseActivity;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.ShowPolicy;

import java.util.List;

public class OptionAdapter extends BaseOptionAdapter {
    private ExerciseType exerciseType;
    /**
     * Its isShowOptionResult decides whether result styling or plain options are drawn.
     */
    private ShowPolicy resultCallback;

    public OptionAdapter(FragmentActivity activity, SubQuestion question, UserAnswer answer, ShowPolicy resultCallback, ExerciseType exerciseType) {
        super(activity, question, answer);
        this.resultCallback = resultCallback;
        this.exerciseType = exerciseType;
    }

    @Override
    public int getCount() {
        return question.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    protected void bindOptionView(OptionHolder holder, int position) {
        // Picks this sub-question's answer by the index that SubQuestionAdapter stored with
        // setIndexPosition.
        UserAnswer.SubUserAnswer subUserAnswer = answer.getSubUserAnswers().get(question.getIndexPosition());
        // Stays 0 for types that no branch handles, and setBackgroundResource(0) then clears the
        // background.
        int resId = 0;
        if (!resultCallback.isShowOptionResult()) {
            resId = bindNormalOption(holder, position);
        } else {
            // Both views are hidden first; the type 25 branch shows the grade view again.
            holder.gradeView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);

            // Built once and kept on the question, so later binds of other positions reuse it.
            if (question.getOptionResult() == null) {
                buildOptionResult(question, subUserAnswer);
            }

            AnswerState state = question.getOptionResult().get(position);

            List<Boolean> optionsSelects = question.getOptionSelects();
            String answerStr = subUserAnswer.getAnswer();
            int index;
            // 是否是笔记的选项
            boolean isNote = false;
            // Selections are marked only when the question already has a non-empty flag list; the
            // remove-then-add at the same index replaces one flag and keeps the list length.
            if (optionsSelects != null && optionsSelects.size() > 0) {
                if (!TextUtils.isEmpty(answerStr)) {
                    // A type 30 answer converts to a single index through answerToIndex; a type 25
                    // answer leaves the flags untouched.
                    if (question.getType() == 30) {
                        index = answerToIndex(answerStr);
                        if (index <= optionsSelects.size() - 1) {
                            optionsSelects.remove(index);
                            optionsSelects.add(index, true);
                        }
                    } else if (question.getType() == 25) {

                    } else {
                        // Each letter maps to one flag; for example, "AC" sets indexes 0 and 2 to
                        // true, and letters beyond the list's end are skipped.
                        int len = answerStr.length();
                        for (int j = 0; j < len; j++) {
                            index = toOptionIndex(answerStr.charAt(j));
                            if (index <= optionsSelects.size() - 1) {
                                optionsSelects.remove(index);
                                optionsSelects.add(index, true);
                            }
                        }
                    }
                }
                // On the note screen selections are not highlighted, so selected options get the
                // normal background.
                if (activity != null && activity instanceof MyNoteExerciseActivity) {
                    isNote = true;
                }
                if (question.getType() == 10) {
                    if (question.getOptionSelects().get(position) == true && isNote == false) {
                        resId = DialogStyleHelper.getAttrResId(R.attr.option_single_select);
                    } else {
                        resId = DialogStyleHelper.getAttrResId(R.attr.option_single_normal);
                    }
                } else if (QuestionType.isMultiChoice(question.getType())) {
                    if (question.getOptionSelects().get(position) == true && isNote == false) {
                        resId = DialogStyleHelper.getAttrResId(R.attr.option_multi_select_bg);
                    } else {
                        resId = DialogStyleHelper.getAttrResId(R.attr.option_multi_normal_bg);
                    }
                } else if (question.getType() == 30) {
                    if (question.getOptionSelects().get(position) == true && isNote == false) {
                        resId = DialogStyleHelper.getAttrResId(R.attr.option_judge_select_bg);
                    } else {
                        resId = DialogStyleHelper.getAttrResId(R.attr.option_judge_normal_bg);
                    }
                } else if (question.getType() == 25) {
                    holder.choiceLayout.setVisibility(View.GONE);
                    holder.gradeView.setVisibility(View.VISIBLE);
                    // The maximum is replaced only when it is positive; the score is cast to int.
                    if (subUserAnswer.getMaxScore() > 0) {
                        holder.gradeView.setMaxProgress((int) subUserAnswer.getMaxScore());
                    }
                    holder.gradeView.setGradeScore((int) subUserAnswer.getScore());

                }
                if (state == AnswerState.RIGHT) {
                    holder.rightMarkView.setVisibility(View.VISIBLE);
                } else {
                    holder.rightMarkView.setVisibility(View.GONE);
                }
            }
            // Right-mark visibility follows only the option's AnswerState, whether or not
            // selection flags exist.
            if (state == AnswerState.RIGHT) {
                holder.rightMarkView.setVisibility(View.VISIBLE);
            } else {
                holder.rightMarkView.setVisibility(View.GONE);
            }
        }

        // 显示背景
        holder.optionIndexView.setBackgroundResource(resId);

        // Choice types get a letter label and rendered content; for types 30 and 25 only the first
        // two positions get text, taken from fixed lists.
        if (QuestionType.isChoice(question.getType())) {
            holder.optionIndexView.setText(getOptionLabel(position));
            QuestionContentRenderer.render(holder.optionContentView, 0,
                    question.getOptions().get(position), activity, false);
        } else if (question.getType() == 30
                && position <= 1) {
            holder.optionContentView.setText(QuestionType.TRUE_OR_FALSE_OPTIONS.get(position));
        } else if (question.getType() == 25 && position <= 1) {
            holder.optionContentView.setText(QuestionType.OBJECTIVE_OPTIONS.get(position));
        }
        // 设置大小为16sp
        holder.optionContentView.setTextSize(FontSizeHelper.getFontSize(activity, R.styleable.FontSize_font_size_16));

        //如果是笔记或者试卷解析时，设置不可评分（排除 ExerciseType.PAPER_EXPLAIN）
        if (activity instanceof MyNoteExerciseActivity
                || (activity instanceof PaperExerciseActivity && exerciseType.isExplain()) && (ExerciseType.PAPER_EXPLAIN != exerciseType)) {
            // Reached on the note screen, or on the paper screen in an explain mode other than
            // PAPER_EXPLAIN, because && binds tighter than ||.
            holder.gradeView.setGradeSeekEnable(false);
        }
    }

    private int toOptionIndex(char c) {
        // 'A' maps to 0, 'B' to 1, and so on.
        return c - 'A';
    }

}
