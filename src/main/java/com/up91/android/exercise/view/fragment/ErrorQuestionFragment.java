/*
 * Shows one question from a wrong-answer review set and tracks its error level, which runs from 1
 * to 3 and is drawn as three circles. It also lets the user toggle an I-Will mark that pins the
 * level at 3. bindQuestion fills the header, circles, answer list and notes when a question
 * arrives. submitAnswer then checks and stores the answer and refreshes the same views. A right
 * answer raises the level and a wrong one drops it to 1, both after a local submit and on the
 * UPDATE_SUBJECT_ANSWER_DATA event. The errorQuestionType field caches the last computed level so
 * that toggleIWill can restore it when the mark is removed.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.QuestionSubmitRequest;
import com.up91.android.exercise.action.ToggleErrorQuestionRequest;
import com.up91.android.exercise.util.content.QuestionContentRenderer;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.request.ErrorQuestionId;
import com.up91.android.exercise.view.adapter.QuestionAdapter;
import com.up91.android.exercise.view.common.ExplanationHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.widget.CircleView;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionFragment extends BaseQuestionFragment implements View.OnClickListener {

    private RelativeLayout questionTypeLayout;
    private CircleView firstCircle;
    private CircleView secondCircle;
    private CircleView thirdCircle;
    private RelativeLayout iWillLayout;
    private TextView iWillText;
    /**
     * Last computed error level, copied from the question in bindQuestion, submitAnswer and the
     * update event; toggleIWill writes it back when the I-Will mark is cleared, since setting the
     * mark overwrites the question's level with 3.
     */
    private int errorQuestionType;


    public ErrorQuestionFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Puts the param into the fragment arguments under EXERCISE_CONTAINER; the framework keeps
     * these arguments when it re-creates the fragment.
     */
    public static ErrorQuestionFragment newInstance(QuestionParam questionParam) {
        ErrorQuestionFragment fragment = new ErrorQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXERCISE_CONTAINER", questionParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        questionTypeLayout = (RelativeLayout) getView().findViewById(R.id.rl_error_question_type);
        firstCircle = (CircleView) getView().findViewById(R.id.cv_first);
        secondCircle = (CircleView) getView().findViewById(R.id.cv_second);
        thirdCircle = (CircleView) getView().findViewById(R.id.cv_third);
        iWillLayout = (RelativeLayout) rootView.findViewById(R.id.rl_question_is_ok);
        iWillText = (TextView) rootView.findViewById(R.id.tv_question_is_ok);
        // Clicks on the I-Will layout go to onClick, which filters on its id.
        iWillLayout.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            visibleStartTime = System.currentTimeMillis();
        }
        if (exerciseData == null || currentQuestion != null) {
            return;
        }
    }

    @Override
    protected void bindQuestion(QuestionParam param, final Question question) {
        super.bindQuestion(param, question);
        // Old view state is cleared before the null checks, so a null question still leaves a
        // reset page.
        resetView();

        this.currentQuestion = question;

        if (getActivity() == null || question == null) {
            return;
        }

        // Cached here so that a later I-Will removal restores the level the question arrived with.
        errorQuestionType = this.currentQuestion.getErrorQuestionType();

        // Without a shown explanation the question is still open, so the I-Will button is only
        // updated once an answer object exists; with an explanation it is always updated.
        if (question.getUserAnswer() == null || !question.getUserAnswer().isShowExplanation()) {

            if (question.getUserAnswer() != null) {
                updateIWillButton();
            }
            if (this.currentQuestion.getUserAnswer() != null
                    && this.currentQuestion.getUserAnswer().getAnswerState() != AnswerState.NONE) {
                // An answered multi-answer question needs an active submit button; single-choice
                // questions have it hidden further down.
                if (!QuestionType.isSingleChoice(this.currentQuestion.getBaseQuestionType())) {
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                }
            }
        } else {
            updateIWillButton();
        }

        // For example, level 2 colours only the second circle.
        updateErrorTypeCircles(this.currentQuestion.getErrorQuestionType());

        if (userVisible) {
            ExplanationHelper.showHint(getActivity());
        }



        // Question content and list are rebuilt on every bind, so the adapter always matches the
        // current question.
        showQuestionHeader(question);

        adapter = new QuestionAdapter(getActivity(), param, question, answerListener);
        listView.setAdapter(adapter);


        // Runs after updateIWillButton, which may have made the submit button visible, so
        // single-choice questions end with it hidden.
        if (QuestionType.isSingleChoice(this.currentQuestion.getBaseQuestionType())) {
            submitButton.setVisibility(View.GONE);
        }

        // Notes are fetched once; after that the cached flag lets them be shown without a new
        // request.
        if (this.currentQuestion.isHasGetNoteData()) {
            showNoteData();
        } else {
            requestNoteData();
        }
    }


    @Override
    protected void submitAnswer() {
        // The answer is checked and saved inside call, and onSuccess then refreshes the views from
        // the updated question.
        new SafeAsyncTask<Void>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);

                // Redraws the options so the checked state set by checkCorrectAnswer appears.
                adapter.notifyDataSetChanged();

                // Only a finished answer (explanation shown) triggers notes, upload and the new
                // level.
                if (currentQuestion.getUserAnswer().isShowExplanation()) {
                    if (currentQuestion.isHasGetNoteData()) {
                        showNoteData();
                    } else {
                        requestNoteData();
                    }
                    // Uploads the answer to the server; the local copy was already saved in call.
                    saveUserAnswer();
                    updateIWillButton();
                    updateErrorTypeCircles(currentQuestion.getErrorQuestionType());

                    if (currentQuestion.isGroup()) {
                        // A group question jumps back to its first row so the shared body and the
                        // result are in view.
                        listView.setSelection(0);
                    }

                    EventBus.post("UPDATE_COLLECTION");


                }
            }

            @Override
            public Void call() throws Exception {
                // Fills in the answer state that the level rule below reads.
                currentQuestion.getUserAnswer().checkCorrectAnswer(currentQuestion.getSubQuestions(),
                        currentQuestion.getCorrectAnswer());

                if (currentQuestion.getUserAnswer().isShowExplanation()) {
                    if (AnswerState.RIGHT == currentQuestion.getUserAnswer().getAnswerState()) {

                        // Right answers climb one level and stop at 3: level 2 becomes 3, level 3
                        // stays 3; any other state resets the level to 1.
                        if (currentQuestion.getErrorQuestionType() < 3) {
                            int errorQuestionType = currentQuestion.getErrorQuestionType();
                            currentQuestion.setErrorQuestionType(errorQuestionType + 1);
                        }
                    } else {
                        currentQuestion.setErrorQuestionType(1);
                    }
                    errorQuestionType = currentQuestion.getErrorQuestionType();
                    currentQuestion.save();
                }
                // The user answer is saved even when no explanation is shown yet, so partial
                // answers persist.
                currentQuestion.getUserAnswer().save();
                return null;
            }
        }.execute();
    }

    @ReceiveEvents(name = "UPDATE_SUBJECT_ANSWER_DATA")
    private void updateSubjectAnswerData(int getQuestionId) {
        if (currentQuestion.getQuestionId() == getQuestionId) {
            if (AnswerState.RIGHT == currentQuestion.getUserAnswer().getAnswerState()) {
                // The error level rises by one on a right answer, up to 3
                if (currentQuestion.getErrorQuestionType() < 3) {
                    int errorQuestionType = currentQuestion.getErrorQuestionType();
                    currentQuestion.setErrorQuestionType(errorQuestionType + 1);
                }
            } else {
                currentQuestion.setErrorQuestionType(1);
                // A wrong answer also clears the I-Will mark and saves the answer, so the button
                // returns to its normal style.
                currentQuestion.getUserAnswer().setSetIWill(false);
                currentQuestion.getUserAnswer().save();
            }
            errorQuestionType = currentQuestion.getErrorQuestionType();
            currentQuestion.save();

            updateIWillButton();
            updateErrorTypeCircles(currentQuestion.getErrorQuestionType());
        }
    }

    @Override
    protected void updateScrollState() {

        if (!userVisible || currentQuestion == null) {
            return;
        }

        if (currentQuestion.isGroup()) {
            if (listView.getFirstVisiblePosition() == 0) {
                setNavVisible(false);
                setBottomVisible(false);

            } else {
                if (pager.getVisibility() != View.VISIBLE) {
                    setBottomVisible(true);
                }
            }
        } else {
            if (listView.getFirstVisiblePosition() == 0) {
                floatingButton.setVisibility(View.GONE);
            } else {
                if (pager.getVisibility() != View.VISIBLE) {
                    floatingButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Resets all three circles to colour 4, then gives the circle at the level's position the
     * level as its colour; levels outside 1 to 3 leave all three at 4.
     */
    private void updateErrorTypeCircles(int level) {

        firstCircle.setColor(4);
        secondCircle.setColor(4);
        thirdCircle.setColor(4);

        if (1 == level) {
            firstCircle.setColor(level);
        } else if (2 == level) {
            secondCircle.setColor(level);
        } else if (3 == level) {
            thirdCircle.setColor(level);
        }

    }

    private void showQuestionHeader(Question question) {
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        questionTypeLayout.setVisibility(View.VISIBLE);
        // The index is the question's position in the full id list plus one, so the third id shows
        // 3; an id that is not in the list shows 0.
        indexText.setText(exerciseData.getAllQuestionIds().indexOf(questionId) + 1 + "");
        totalText.setText("/" + exerciseData.getTotalCount());
        typeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));


        // Group questions render the shared body only when it is non-empty; single questions
        // render the first sub-question's body, so they need at least one sub-question.
        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                QuestionContentRenderer.render(bodyView, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            QuestionContentRenderer.render(bodyView, 0, question.getSubQuestions().get(0).getBody(), getActivity(), true);
        }
    }


    /**
     * 切换IWill按钮状态
     */
    private void toggleIWill() {
        loadingDialog.show();
        // The request type is 0 when the mark is already set, which removes it, and 1 when it is
        // not set, which sets it.
        int type = currentQuestion.getUserAnswer().isSetIWill() ? 0 : 1;

        postAction(new ToggleErrorQuestionRequest(new ErrorQuestionId(questionId, type)), new RequestCallback<Boolean>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean success) {
                loadingDialog.dismiss();
                // Local state is flipped only after the server reports success; on failure the
                // dialog closes and the message is shown, with nothing changed.
                if (success) {
                    new SafeAsyncTask<Void>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        protected void onSuccess(Void aVoid) throws Exception {
                            super.onSuccess(aVoid);

                            // Runs after the flip is saved, so the button and circles show the new
                            // mark and level.
                            if (currentQuestion != null && currentQuestion.getUserAnswer() != null) {
                                updateIWillButton();
                                updateErrorTypeCircles(currentQuestion.getErrorQuestionType());
                                iWillLayout.setEnabled(true);
                            }
                        }

                        @Override
                        public Void call() throws Exception {
                            if (currentQuestion != null) {
                                if (currentQuestion.getUserAnswer().isSetIWill()) {
                                    currentQuestion.getUserAnswer().setSetIWill(false);
                                    currentQuestion.getUserAnswer().save();
                                    // Removing the mark restores the cached level; setting it
                                    // forces level 3.
                                    currentQuestion.setErrorQuestionType(errorQuestionType);
                                } else {
                                    currentQuestion.getUserAnswer().setSetIWill(true);
                                    currentQuestion.setErrorQuestionType(3);
                                    currentQuestion.getUserAnswer().save();
                                }
                                currentQuestion.save();
                            }
                            return null;
                        }
                    }.execute();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                loadingDialog.dismiss();
                showMessage(e.getMessage());
            }
        });
    }

    /**
     * Shows the I-Will button instead of the submit button once the explanation is shown, then
     * styles it selected or normal by the mark.
     */
    private void updateIWillButton() {

        if (currentQuestion.getUserAnswer().isShowExplanation()) {
            iWillLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else {
            iWillLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.getUserAnswer().isSetIWill()) {

            iWillText.setTextColor(DialogStyleHelper.getColor(R.attr.common_white_bg_black));
            Drawable drawable = getActivity().getResources().getDrawable(
                    DialogStyleHelper.getAttrResId(R.attr.ic_error_question_iwill_select));
            // setCompoundDrawables draws with the drawable's bounds, so they must be set to its
            // size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            iWillText.setCompoundDrawables(drawable, null, null, null);

            iWillLayout.setBackgroundResource(
                    DialogStyleHelper.getAttrResId(R.attr.paper_prepare_btn_blue_bg_selector));

        } else {
            iWillText.setTextColor(DialogStyleHelper.getColor(R.attr.color_question_position));
            Drawable drawable = getActivity().getResources().getDrawable(
                    DialogStyleHelper.getAttrResId(R.attr.ic_error_question_iwill_normal));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iWillText.setCompoundDrawables(drawable, null, null, null);

            iWillLayout.setBackgroundResource(
                    DialogStyleHelper.getAttrResId(R.attr.bg_set_iwll_selector));
        }
    }

    @Override
    public void onClick(View view) {
        // Only the I-Will layout toggles, and only once a question is bound.
        if (view.getId() == R.id.rl_question_is_ok && currentQuestion != null) {
            toggleIWill();
        }
    }

    @Override
    protected void saveUserAnswer() {
        UserAnswer userAnswer = currentQuestion.getUserAnswer();
        List<String> answers = new ArrayList<>();

        for (UserAnswer.SubUserAnswer answer : userAnswer.getSubUserAnswers()) {
            answers.add(answer.getAnswer());
        }

        // Sends the whole current question to the server; success needs no action and failure
        // shows the error message.
        postAction(new QuestionSubmitRequest(currentQuestion), new RequestCallback<Boolean>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                showMessage(e.getMessage());
            }
        });
    }
}
