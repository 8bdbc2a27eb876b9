/*
 * Renders a short-answer question as body text plus one free-text input, and sends every edit
 * through the base class's delayed save. In check mode it shows the answer read-only with its
 * grade, plus the standard answer and the explanation. Its own checkAnswer counts any non-empty
 * text as RIGHT.
 */
package com.nd.up91.module.exercise.type;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.QuestionBodyRenderer;

/**
 * 简答题
 */
public class BriefQuestionType extends BaseQuestionType {

    private TextView bodyView;

    private EditText answerInput;

    public BriefQuestionType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void renderBody(FrameLayout upperContainer, Question question) {
        View v = LayoutInflater.from(activity).inflate(R.layout.include_brief_body_view_default, null);
        bodyView = (TextView) v.findViewById(R.id.tv_question_body);
        answerInput = (EditText) v.findViewById(R.id.et_question_result);
        upperContainer.addView(v);

        QuestionBodyRenderer.render(bodyView, 0, question.getBody(), activity);

        PaperStatus paperStatus = getPaperStatus();
        // The watcher below writes into this same object and the check-mode branch reads it, so
        // the paper must hold an answer for this qid.
        final UserAnswer answer = paper.getUserAnswerByQid(question.getQid());

        // Tests for CHECK_PAPER exactly, while renderTitle and renderExplain use isPaperCheck().
        if(paperStatus == PaperStatus.CHECK_PAPER){
            answerInput.setEnabled(false);
            answerInput.setText(answer.getAnswer());
            // Under the override below, any non-empty text is RIGHT, so the error styling appears
            // only for an empty answer.
            if(checkAnswer(question, answer) == AnswerResult.RIGHT){
                // Background level 1 marks a right answer and level 2 an error; the focus listener
                // below uses level 1 for focused and level 0 for idle.
                answerInput.getBackground().setLevel(1);
            }else{
                answerInput.setTextColor(activity.getResources().getColor(R.color.question_error_index_txtcolor));
                answerInput.getBackground().setLevel(2);
            }
        }else{
            answerInput.setEnabled(true);
            answerInput.setText(answer.getAnswer());
            answerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        answerInput.getBackground().setLevel(1);
                    }else{
                        answerInput.getBackground().setLevel(0);
                    }
                }
            });
            // A new watcher is attached to each freshly inflated input, bound to this question's
            // answer object.
            answerInput.addTextChangedListener(new BriefAnswerWatcher(answer));
        }
    }

    @Override
    public void renderExplain(FrameLayout upperContainer, Question question) {
        // Outside check mode, the container is hidden and left empty.
        if(getPaperStatus().isPaperCheck()) {
            upperContainer.setVisibility(View.VISIBLE);
        }else{
            upperContainer.setVisibility(View.GONE);
            return;
        }

        View v = LayoutInflater.from(activity).inflate(R.layout.include_brief_explain_view_default, null);
        TextView questionResult = (TextView) v.findViewById(R.id.tv_question_result);
        TextView questionExplain = (TextView) v.findViewById(R.id.tv_question_explain);

        upperContainer.addView(v);

        QuestionBodyRenderer.render(questionResult, 0, question.getStdAnswer().getAnswer(), activity);

        QuestionBodyRenderer.render(questionExplain, 0, question.getExplan(), activity);

    }

    @Override
    public AnswerResult checkAnswer(Question question, UserAnswer userAnswer) {
        // No comparison with the standard answer is made: null or empty text is UNDO and anything
        // else is RIGHT.
        if(userAnswer == null || userAnswer.getAnswer().length() <= 0){
            return AnswerResult.UNDO;
        }else{
            return AnswerResult.RIGHT;
        }
    }

    private class BriefAnswerWatcher implements TextWatcher{
        private UserAnswer answer;

        public BriefAnswerWatcher(UserAnswer answer){
            this.answer = answer;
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
            // Replaces the whole answer text on every change, then restarts the 200 ms quiet
            // period before the save notification.
            answer.setAnswer(s.toString());
            saveTask.schedule(paper, answer);
        }
    }
}
