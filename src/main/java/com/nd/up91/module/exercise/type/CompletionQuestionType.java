/*
 * Renders a fill-in-the-blank question as its body plus one numbered input row per blank, with the
 * row count taken from the standard answer's fill count. Blanks are numbered from one in the
 * answer objects, so loop index i always maps to blank i + 1. Each row's watcher writes its blank
 * into the shared UserAnswer and schedules the base class's delayed save. In check mode rows are
 * read-only and coloured per blank, and renderExplain lists each blank's standard answer before
 * the explanation.
 */
package com.nd.up91.module.exercise.type;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.CompletionAnswer;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.QuestionBodyRenderer;

import java.util.HashMap;
import java.util.Map;

public class CompletionQuestionType extends BaseQuestionType {

    private TextView bodyView;

    private Map<Integer, Integer> orderMap = new HashMap<Integer, Integer>();

    private Map<String, Integer> valueOrderMap = new HashMap<String, Integer>();

    public CompletionQuestionType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void renderBody(FrameLayout upperContainer, Question question) {
        View v = LayoutInflater.from(activity).inflate(R.layout.include_completion_body_view_default, null);
        bodyView = (TextView) v.findViewById(R.id.tv_question_body);
        LinearLayout optionContainer = (LinearLayout) v.findViewById(R.id.ll_question_option);

        QuestionBodyRenderer.render(bodyView, 0, question.getBody(), activity);

        PaperStatus paperStatus = getPaperStatus();
        // Read for every row below, so the paper must hold an answer for this qid.
        final UserAnswer answer = paper.getUserAnswerByQid(question.getQid());

        // Clears the freshly inflated container so the loop adds exactly fillCnt rows.
        optionContainer.removeAllViews();
        int fillCnt = question.getStdAnswer().getFillAnswerCount();
        for(int i = 0; i < fillCnt; i++){
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_completion_default, null);
            final RelativeLayout completionRow = (RelativeLayout) view.findViewById(R.id.rl_completion);
            TextView itemIndex = (TextView) view.findViewById(R.id.tv_option_order);
            EditText itemContent = (EditText) view.findViewById(R.id.tv_option_content);

            itemIndex.setText(String.valueOf(i + 1));
            // Blank numbers start at 1, so row 0 shows blank 1.
            itemContent.setText(answer.getAnswer(i + 1));

            if(paperStatus == PaperStatus.CHECK_PAPER){
                itemContent.setEnabled(false);
            }else{
                itemContent.setEnabled(true);
                // The watcher gets the one-based blank number, matching the getAnswer call above.
                itemContent.addTextChangedListener(new CompletionAnswerWatcher(i + 1, question, answer));
            }

            // Level 0 is the idle background. Check mode raises it to 1 for a right blank or 2 for
            // a wrong one; an UNDO result leaves it at 0.
            completionRow.getBackground().setLevel(0);
            if(getPaperStatus().isPaperCheck()) {
                AnswerResult result = checkFillResult(i, question, answer);
                if(result == AnswerResult.ERROR){
                    itemContent.setTextColor(activity.getResources().getColor(R.color.question_error_index_txtcolor));
                    completionRow.getBackground().setLevel(2);
                }else if(result == AnswerResult.RIGHT){
                    completionRow.getBackground().setLevel(1);
                }
            }

            // A focused row uses level 1 and an unfocused row level 0.
            itemContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        completionRow.getBackground().setLevel(1);
                    }else{
                        completionRow.getBackground().setLevel(0);
                    }
                }
            });

            // Each row wraps its content and is spaced from the previous row by
            // completion_item_space.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.topMargin = (int) activity.getResources().getDimension(R.dimen.completion_item_space);
            optionContainer.addView(view, ll);
        }

        // The body is attached only after all rows are built.
        upperContainer.addView(v);

    }

    @Override
    public void renderExplain(FrameLayout upperContainer, Question question) {
        // Hidden and left empty outside check mode.
        if(getPaperStatus().isPaperCheck()) {
            upperContainer.setVisibility(View.VISIBLE);
        }else{
            upperContainer.setVisibility(View.GONE);
            return;
        }

        View v = LayoutInflater.from(activity).inflate(R.layout.include_completion_explain_view_default, null);
        LinearLayout resultContainer = (LinearLayout) v.findViewById(R.id.ll_question_option);
        TextView questionExplain = (TextView) v.findViewById(R.id.tv_question_explain);

        resultContainer.removeAllViews();
        int fillCnt = question.getStdAnswer().getFillAnswerCount();
        for(int i = 0; i < fillCnt; i++){
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_completion_result_default, null);
            TextView itemIndex = (TextView) view.findViewById(R.id.tv_option_order);
            TextView itemContent = (TextView) view.findViewById(R.id.tv_content);

            itemIndex.setText(String.valueOf(i + 1));
            // Shows the standard answer for blank i + 1, the same numbering the input rows use.
            itemContent.setText(question.getStdAnswer().getAnswer(i + 1));

            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.topMargin = (int) activity.getResources().getDimension(R.dimen.completion_explain_item_space);
            resultContainer.addView(view, ll);
        }

        QuestionBodyRenderer.render(questionExplain, 0, question.getExplan(), activity);
        upperContainer.addView(v);
    }

    /**
     * Takes a zero-based row index and grades blank index + 1 alone: RIGHT or ERROR from
     * CompletionAnswer.userAnswerResult, or UNDO when the question or answer is null.
     */
    public AnswerResult checkFillResult(int index, Question question, UserAnswer answer){
        if(question == null || answer == null){
            return AnswerResult.UNDO;
        }else{
            CompletionAnswer answerSet = question.getStdAnswer().getCompletionAnswer();
            return answerSet.userAnswerResult(index + 1, answer.getAnswer(index + 1)) ?  AnswerResult.RIGHT : AnswerResult.ERROR;
        }
    }

    /**
     * Grades all blanks together: RIGHT when there is at least one blank and every blank is right,
     * ERROR when something is filled but not every blank is right, otherwise UNDO.
     */
    @Override
    public AnswerResult checkAnswer(Question question, UserAnswer answer) {
        if(question == null || answer == null){
            return AnswerResult.UNDO;
        }else{
            CompletionAnswer answerSet = question.getStdAnswer().getCompletionAnswer();
            int total = question.getStdAnswer().getFillAnswerCount();
            int filled = 0;
            int wright = 0;
            for(int i = 0; i < total; i++){
                String userAnswer = answer.getAnswer(i + 1);
                // A null blank counts as neither filled nor right, so wright can then never reach
                // total.
                if(userAnswer == null){
                    continue;
                }
                if(userAnswer.length() > 0){
                    filled++;
                }
                if(answerSet.userAnswerResult(i + 1, userAnswer)){
                    wright++;
                }
            }
            // With three blanks, where blank 1 is right, blank 2 is empty and not matching, and
            // blank 3 is wrong, filled is 2 and wright is 1, giving ERROR. Zero blanks, or nothing
            // filled and nothing right, give UNDO.
            if(wright > 0 && total == wright){
                return AnswerResult.RIGHT;
            }else if(filled > 0 && total != wright){
                return AnswerResult.ERROR;
            }else{
                return AnswerResult.UNDO;
            }
        }
    }

    /**
     * Bound to one blank of one question; index is one-based.
     */
    private class CompletionAnswerWatcher implements TextWatcher{

        int index;

        Question question;
        UserAnswer userAnswer;

        public CompletionAnswerWatcher(int index, Question question, UserAnswer userAnswer){
            this.index = index;
            this.question = question;
            this.userAnswer = userAnswer;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the text for this blank through setCompletionAnswer, then restarts the base
            // class's 200 ms save delay so only the last edit of a burst is sent.
            userAnswer.setCompletionAnswer(question, index, s.toString());

            saveTask.schedule(paper, userAnswer);
        }
    }
}
