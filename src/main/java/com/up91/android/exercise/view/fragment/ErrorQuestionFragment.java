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
import com.up91.android.exercise.action.SubmitQuestionRequest;
import com.up91.android.exercise.action.ToggleErrorQuestionRequest;
import com.up91.android.exercise.util.render.QuestionContentRenderer;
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
    private TextView iWillText;
    private int errorQuestionType;


    public ErrorQuestionFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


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
        iWillLayout.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            visibleStartTime = System.currentTimeMillis();
        }
        if (questionSet == null || question != null) {
            return;
        }
    }

    @Override
    protected void bindQuestion(QuestionParam param, final Question question) {
        super.bindQuestion(param, question);
        resetViews();

        this.question = question;

        if (getActivity() == null || question == null) {
            return;
        }

        errorQuestionType = this.question.getErrorQuestionType();

        if (question.getUserAnswer() == null || !question.getUserAnswer().isShowExplanation()) {

            updateIWillButton();
            if (this.question.getUserAnswer().getAnswerState() != AnswerState.NONE) {
                if (!QuestionType.isSingleChoice(this.question.getBaseQuestionType())) {
                    explainButton.setVisibility(View.VISIBLE);
                    explainButton.setEnabled(true);
                }
            }
        } else {
            updateIWillButton();
        }

        updateErrorTypeCircles(this.question.getErrorQuestionType());

        if (userVisible) {
            ExplanationHelper.showHint(getActivity());
        }



        showQuestionHeader(question);

        adapter = new QuestionAdapter(getActivity(), param, question, answerListener);
        listView.setAdapter(adapter);


        if (QuestionType.isSingleChoice(this.question.getBaseQuestionType())) {
            explainButton.setVisibility(View.GONE);
        }

        if (this.question.isHasGetNoteData()) {
            showNoteData();
        } else {
            loadNoteData();
        }
    }


    @Override
    protected void checkAnswerAndSave() {
        new SafeAsyncTask<Void>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);

                adapter.notifyDataSetChanged();

                if (question.getUserAnswer().isShowExplanation()) {
                    if (question.isHasGetNoteData()) {
                        showNoteData();
                    } else {
                        loadNoteData();
                    }
                    submitAnswers();
                    updateIWillButton();
                    updateErrorTypeCircles(question.getErrorQuestionType());

                    if (question.isGroup()) {
                        listView.setSelection(0);
                    }

                    EventBus.postEvent("UPDATE_COLLECTION");


                }
            }

            @Override
            public Void call() throws Exception {
                question.getUserAnswer().checkCorrectAnswer(question.getSubQuestions(),
                        question.getCorrectAnswer());

                if (question.getUserAnswer().isShowExplanation()) {
                    if (AnswerState.RIGHT == question.getUserAnswer().getAnswerState()) {

                        if (question.getErrorQuestionType() < 3) {
                            int errorQuestionType = question.getErrorQuestionType();
                            question.setErrorQuestionType(errorQuestionType + 1);
                        }
                    } else {
                        question.setErrorQuestionType(1);
                    }
                    errorQuestionType = question.getErrorQuestionType();
                    question.save();
                }
                question.getUserAnswer().save();
                return null;
            }
        }.execute();
    }

    @ReceiveEvents(name = "UPDATE_SUBJECT_ANSWER_DATA")
    private void updateSubjectAnswerData(int getQuestionId) {
        if (question.getQuestionId() == getQuestionId) {
            if (AnswerState.RIGHT == question.getUserAnswer().getAnswerState()) {
                // The error level rises by one on a right answer, up to 3
                if (question.getErrorQuestionType() < 3) {
                    int errorQuestionType = question.getErrorQuestionType();
                    question.setErrorQuestionType(errorQuestionType + 1);
                }
            } else {
                question.setErrorQuestionType(1);
                question.getUserAnswer().setSetIWill(false);
                question.getUserAnswer().save();
            }
            errorQuestionType = question.getErrorQuestionType();
            question.save();

            updateIWillButton();
            updateErrorTypeCircles(question.getErrorQuestionType());
        }
    }

    @Override
    protected void updateBottomBarVisibility() {

        if (!userVisible || question == null) {
            return;
        }

        if (question.isGroup()) {
            if (listView.getFirstVisiblePosition() == 0) {
                setHeaderVisible(false);
                setTopBarVisible(false);

            } else {
                if (bottomBar.getVisibility() != View.VISIBLE) {
                    setTopBarVisible(true);
                }
            }
        } else {
            if (listView.getFirstVisiblePosition() == 0) {
                topBar.setVisibility(View.GONE);
            } else {
                if (bottomBar.getVisibility() != View.VISIBLE) {
                    topBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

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
        numberText.setText(questionSet.getAllQuestionIds().indexOf(questionId) + 1 + "");
        totalText.setText("/" + questionSet.getTotalCount());
        typeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));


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
        int type = question.getUserAnswer().isSetIWill() ? 0 : 1;

        postAction(new ToggleErrorQuestionRequest(new ErrorQuestionId(questionId, type)), new RequestCallback<Boolean>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean success) {
                loadingDialog.dismiss();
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

                            if (question != null && question.getUserAnswer() != null) {
                                updateIWillButton();
                                updateErrorTypeCircles(question.getErrorQuestionType());
                                iWillLayout.setEnabled(true);
                            }
                        }

                        @Override
                        public Void call() throws Exception {
                            if (question != null) {
                                if (question.getUserAnswer().isSetIWill()) {
                                    question.getUserAnswer().setSetIWill(false);
                                    question.getUserAnswer().save();
                                    question.setErrorQuestionType(errorQuestionType);
                                } else {
                                    question.getUserAnswer().setSetIWill(true);
                                    question.setErrorQuestionType(3);
                                    question.getUserAnswer().save();
                                }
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

    private void updateIWillButton() {

        if (question.getUserAnswer().isShowExplanation()) {
            iWillLayout.setVisibility(View.VISIBLE);
            explainButton.setVisibility(View.GONE);
        } else {
            iWillLayout.setVisibility(View.GONE);
            explainButton.setVisibility(View.VISIBLE);
        }

        if (question.getUserAnswer().isSetIWill()) {

            iWillText.setTextColor(DialogStyleHelper.getColor(R.attr.common_white_bg_black));
            Drawable drawable = getActivity().getResources().getDrawable(
                    DialogStyleHelper.getAttrResId(R.attr.ic_error_question_iwill_select));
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
        if (view.getId() == R.id.rl_question_is_ok && question != null) {
            toggleIWill();
        }
    }

    @Override
    protected void submitAnswers() {
        UserAnswer userAnswer = question.getUserAnswer();
        List<String> answers = new ArrayList<>();

        for (UserAnswer.SubUserAnswer answer : userAnswer.getSubUserAnswers()) {
            answers.add(answer.getAnswer());
        }

        postAction(new SubmitQuestionRequest(question), new RequestCallback<Boolean>() {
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
