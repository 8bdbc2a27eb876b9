/*
 * Renders a choice question as one lettered row per option under the stem, and turns taps into a
 * letter-string answer stored on the paper's UserAnswer. parseAnswer and formatAnswer convert
 * between that text and zero-based indexes, so "AC" and [0, 2] are the same choice. In check mode
 * the rows are disabled and coloured by comparing chosen and standard indexes; otherwise each tap
 * rewrites the stored answer.
 */
package com.nd.up91.module.exercise.type;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.QuestionBodyRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 单选题，也是多选、判断题的基础：每个选项一行（A、B、C…），点选即作答；批改时标出正确选项和选错的选项。
 */
public class ChoiceQuestionType extends DefaultQuestionType {

    protected List<String> getOptions(Question question) {
        return question.getOptions();
    }

    /**
     * Reads the question field that renderBody assigns first; with no question set yet it reports
     * single choice.
     */
    protected boolean allowsMultiple() {
        return question != null && question.getType().isMultChoice();
    }

    /**
     * While true, checkAnswer keeps the base result; a subclass returns false to accept the same
     * letters in any order.
     */
    protected boolean isOrderSensitive() {
        return true;
    }

    @Override
    public void renderBody(FrameLayout container, Question question) {
        this.question = question;
        View v = LayoutInflater.from(activity).inflate(R.layout.include_completion_body_view_default, null);
        QuestionBodyRenderer.render((TextView) v.findViewById(R.id.tv_question_body), 0, question.getBody(), activity);
        final LinearLayout optionContainer = (LinearLayout) v.findViewById(R.id.ll_question_option);
        final UserAnswer answer = paper.getUserAnswerByQid(question.getQid());
        final boolean multiple = allowsMultiple();
        boolean check = getPaperStatus().isPaperCheck();
        // Both answers become zero-based indexes, e.g. "AC" gives [0, 2], so they can be matched
        // against the row position i.
        List<Integer> chosen = parseAnswer(answer.getAnswer());
        List<Integer> right = parseAnswer(question.getStdAnswer().getAnswer());
        List<String> options = getOptions(question);
        // A null option list renders the stem alone, with no rows.
        for (int i = 0; options != null && i < options.size(); i++) {
            View row = LayoutInflater.from(activity).inflate(R.layout.list_item_choice_default, optionContainer, false);
            TextView content = (TextView) row.findViewById(R.id.tv_option_content);
            ((TextView) row.findViewById(R.id.tv_option_order)).setText(String.valueOf((char) ('A' + i)));
            QuestionBodyRenderer.render(content, 0, options.get(i), activity);
            row.setSelected(chosen.contains(i));
            if (check) {
                row.setEnabled(false);
                // A right option gets the right colour even if unchosen, a chosen wrong one the
                // error colour, and the rest keep the default.
                if (right.contains(i) || chosen.contains(i)) {
                    content.setTextColor(activity.getResources().getColor(right.contains(i)
                            ? R.color.question_right_index_txtcolor : R.color.question_error_index_txtcolor));
                }
            } else {
                final int index = i;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reparsed from the stored answer on each tap so it reflects earlier taps;
                        // single choice starts from an empty list, so every tap leaves exactly the
                        // tapped option selected.
                        List<Integer> selection = multiple ? parseAnswer(answer.getAnswer()) : new ArrayList<Integer>();
                        if (selection.contains(index)) {
                            // Removes by value; remove(int) would take index as a list position.
                            selection.remove(Integer.valueOf(index));
                        } else {
                            selection.add(index);
                        }
                        // Keeps the stored text canonical: tapping C then A stores "AC", not "CA".
                        Collections.sort(selection);
                        answer.setAnswer(formatAnswer(selection));
                        // Every row is refreshed because a single-choice tap also deselects the
                        // option chosen before.
                        for (int j = 0; j < optionContainer.getChildCount(); j++) {
                            optionContainer.getChildAt(j).setSelected(selection.contains(j));
                        }
                        notifyAnswer(paper, answer);
                    }
                });
            }
            optionContainer.addView(row);
        }
        container.addView(v);
    }

    @Override
    public String formatAnswer(List<Integer> checkStatus) {
        StringBuilder sb = new StringBuilder();
        for (int index : checkStatus) {
            sb.append((char) ('A' + index));
        }
        return sb.toString();
    }

    @Override
    public List<Integer> parseAnswer(String answer) {
        // Null yields an empty list, and characters outside A to Z are dropped, so "a,B" gives
        // [1].
        List<Integer> checkStatus = new ArrayList<Integer>();
        for (char c : (answer == null ? "" : answer).toCharArray()) {
            if (c >= 'A' && c <= 'Z') {
                checkStatus.add(c - 'A');
            }
        }
        return checkStatus;
    }

    @Override
    public AnswerResult checkAnswer(Question question, UserAnswer userAnswer) {
        // Only a base ERROR is reconsidered; any other result is returned as is.
        AnswerResult result = super.checkAnswer(question, userAnswer);
        if (result == AnswerResult.ERROR && !isOrderSensitive()
                && sorted(question.getStdAnswer().getAnswer()).equals(sorted(userAnswer.getAnswer()))) {
            result = AnswerResult.RIGHT;
        }
        return result;
    }

    private static String sorted(String answer) {
        char[] chars = answer.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }
}
