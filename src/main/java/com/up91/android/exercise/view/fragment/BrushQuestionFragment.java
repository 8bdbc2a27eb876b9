/*
 * Shows one practice question per page and records the learner's answer, first locally and then on
 * the server. bindQuestion fills the header and body, gives the list a new QuestionAdapter, and
 * then shows cached notes or requests them. submitAnswer grades and stores the answer on a
 * SafeAsyncTask. Once an explanation should show, it loads notes, updates the done and right
 * flags through updateBrushQuestionData, and calls saveUserAnswer. The currentQuestion, exerciseData,
 * questionId and visibility fields are shared with the base class, so bindQuestion must set
 * currentQuestion before the other methods can do useful work.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.QuestionSubmitRequest;
import com.up91.android.exercise.util.content.QuestionContentRenderer;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.adapter.QuestionAdapter;
import com.up91.android.exercise.view.common.ExplanationHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.List;

/**
 * 刷题练习Fragment
 */
public class BrushQuestionFragment extends BaseQuestionFragment {

    public BrushQuestionFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The param goes in the arguments bundle under "EXERCISE_CONTAINER" rather than in a
     * constructor argument, because arguments survive fragment recreation.
     */
    public static BrushQuestionFragment newInstance(QuestionParam param) {
        BrushQuestionFragment fragment = new BrushQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_CONTAINER", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // visibleStartTime is reset each time the page becomes visible, so it always marks the
        // start of the latest viewing.
        if (isVisibleToUser) {
            visibleStartTime = System.currentTimeMillis();
        }

        // This needs exerciseData and currentQuestion to be loaded already, so a page made visible
        // before loadQuestion skips the guide here. In that case loadQuestion shows the guide, as
        // long as explanationShown is still true.
        if (exerciseData != null && currentQuestion != null && userVisible) {
            if (explanationShown && !exerciseData.getShowPolicy().isShowExplanation()) {
                ExplanationHelper.showExplanationTip(getActivity(), currentQuestion.getBaseQuestionType());
                explanationShown = false;
            }
        }
    }

    /**
     * Views are reset first, and rendering happens only while an activity is attached and the
     * question is non-null.
     */
    @Override
    protected void bindQuestion(QuestionParam param, Question question) {
        super.bindQuestion(param, question);
        resetView();
        this.currentQuestion = question;
        if (getActivity() != null && question != null) {
            // Clearing explanationShown stops the guide from showing a second time when the same
            // question reloads.
            if (userVisible && explanationShown && !exerciseData.getShowPolicy().isShowExplanation()) {
                ExplanationHelper.showExplanationTip(getActivity(), question.getBaseQuestionType());
                explanationShown = false;
            }
            showQuestionInfo(question);
            adapter = new QuestionAdapter(getActivity(), param, question, answerListener);
            listView.setAdapter(adapter);
            updateListState();
        }
        if (this.currentQuestion == null) {
            return;
        }
        if (this.currentQuestion.isHasGetNoteData()) {
            showNoteData();
        } else {
            requestNoteData();
        }
    }

    private void showQuestionInfo(Question question) {
        submitButton.setText(getText(R.string.check_question_answer));
        View headerLayout = getView().findViewById(R.id.rl_header);
        headerLayout.setVisibility(View.VISIBLE);
        // The index shown is 1-based: an id at position 4 of 20 ids shows "5" and "/20". If
        // questionId is not in the list, indexOf returns -1 and the label shows "0".
        indexText.setText("" + (exerciseData.getAllQuestionIds().indexOf(Integer.valueOf(questionId)) + 1));
        totalText.setText("/" + exerciseData.getAllQuestionIds().size());
        typeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));

        // A group question shows its shared complex body. A single question shows the body of its
        // first sub-question, so a non-null sub-question list must hold at least one entry.
        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                QuestionContentRenderer.render(bodyView, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            List<SubQuestion> subQuestions = question.getSubQuestions();
            if (subQuestions != null) {
                QuestionContentRenderer.render(
                        bodyView, 0, subQuestions.get(0).getBody(), getActivity(), true);
            }
        }
    }

    /**
     * Grading and the database save happen in call(), while the view updates are left to onSuccess
     * through onSaveFinished.
     */
    @Override
    protected void submitAnswer() {
        new com.nd.hy.android.commons.util.SafeAsyncTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Object call() throws Exception {
                return saveAnswerInBackground();
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onSaveFinished((Void) result);
            }

            public Void saveAnswerInBackground() throws Exception {
                // The answer is graded against the sub-questions and the correct answer before the
                // serial id is attached and the record is saved.
                currentQuestion.getUserAnswer().checkCorrectAnswer(currentQuestion.getSubQuestions(), currentQuestion.getCorrectAnswer());
                currentQuestion.getUserAnswer().setSerialId(currentQuestion.getSerialId());
                UserAnswer userAnswer = currentQuestion.getUserAnswer();
                // Subjective answers are not graded here. Each non-empty sub-answer gets a fixed
                // score of 60 and the whole answer is marked RIGHT, whatever its content.
                if (currentQuestion.isSubjectQuestion()) {
                    List<UserAnswer.SubUserAnswer> subUserAnswerList = userAnswer.getSubUserAnswers();
                    if (subUserAnswerList != null && subUserAnswerList.size() > 0) {
                        for (UserAnswer.SubUserAnswer subUserAnswer : subUserAnswerList) {
                            if (!TextUtils.isEmpty(subUserAnswer.getAnswer())) {
                                subUserAnswer.setScore(60f);
                            }
                        }
                    }
                    userAnswer.setAnswerState(AnswerState.RIGHT);
                }
                userAnswer.save();
                return null;
            }

            // When the answer does not call for an explanation, only the list refreshes. Otherwise
            // notes load, the done and right state is stored, the confirm button hides, and the
            // answer is submitted.
            protected void onSaveFinished(Void result) throws Exception {
                super.onSuccess(result);
                adapter.notifyDataSetChanged();
                if (currentQuestion.getUserAnswer().isShowExplanation()) {
                    //展开解析
                    if (currentQuestion.isHasGetNoteData()) {
                        showNoteData();
                    } else {
                        requestNoteData();
                    }

                    if (currentQuestion.isGroup()) {
                        // 答完复合题解析时要滚动到第一小题
                        listView.setSelection(0);
                    }

                    //保存正确的数据到数据库
                    updateBrushQuestionData(questionId);
                    //将确认答案按钮隐藏
                    submitButton.setVisibility(View.GONE);
                    // Submission comes after the local save, so the stored answer remains even if
                    // the request fails.
                    saveUserAnswer();
                }
            }
        }.execute();
    }

    /**
     * This runs from onSaveFinished and also for the "UPDATE_SUBJECT_ANSWER_DATA" event. The id
     * check makes only the fragment holding that question react.
     */
    @ReceiveEvents(name = "UPDATE_SUBJECT_ANSWER_DATA")
    private void updateBrushQuestionData(int questionId) {
        if (this.questionId == questionId) {
            //插入刷题数据模块
            //首先判断该题是否已经在刷题模块下存在
            if (!currentQuestion.isHasDone()) {
                currentQuestion.setHasDone(true);
            }

            currentQuestion.getUserAnswer().setAnswerChange(true);
            currentQuestion.getUserAnswer().save();

            // For objective questions, isAnswerChange is true only when the right or wrong status
            // flips: right after not-right, or wrong after right. Repeating the same outcome sets
            // it false. Subjective questions leave the flag untouched.
            if(!currentQuestion.isSubjectQuestion()) {
                if (AnswerState.RIGHT == currentQuestion.getUserAnswer().getAnswerState()) {
                    if (!currentQuestion.isHasRight()) {
                        currentQuestion.setHasRight(true);
                        currentQuestion.setIsAnswerChange(true);
                    } else {
                        currentQuestion.setIsAnswerChange(false);
                    }
                } else if (AnswerState.WRONG == currentQuestion.getUserAnswer().getAnswerState()) {
                    //该题做错
                    if (currentQuestion.isHasRight()) {
                        currentQuestion.setHasRight(false);
                        currentQuestion.setIsAnswerChange(true);
                    } else {
                        currentQuestion.setIsAnswerChange(false);
                    }
                }
            }

            // The question is saved before UPDATE_MENU_DATA is posted with it, so the menu update
            // carries the new done and right state.
            currentQuestion.save();
            //更新目录信息
            EventBus.post("UPDATE_MENU_DATA", currentQuestion);

            submitButton.setVisibility(View.GONE);
        }
    }


    /**
     * Decides which header is visible as the list scrolls. Headers appear only while bottomLayout
     * is not visible.
     */
    @Override
    protected void updateScrollState() {
        if (currentQuestion == null) {
            return;
        }
        if (currentQuestion.isGroup()) {
            if(listView.getFirstVisiblePosition() == 0){
                //复合题第一题题目时，不显示两者
                setNavVisible(false);
                setBottomVisible(false);
            } else {//其他情况(复合题小题)仅显示一个
                if (pager.getVisibility() != View.VISIBLE) {
                    setBottomVisible(true);
                    // explanationPending holds what showGroupGuide returned. A true result stops
                    // later scrolls from showing the group guide again, while false lets the next
                    // scroll try again.
                    if (!exerciseData.getShowPolicy().isShowExplanation() && !explanationPrompted) {
                        explanationPrompted = ExplanationHelper.showGroupExplanationTip(getActivity(), currentQuestion.getBaseQuestionType());
                    }
                }
            }
        } else {
            if (listView.getFirstVisiblePosition() == 0) {
                floatingButton.setVisibility(View.GONE);
            } else if (pager.getVisibility() != View.VISIBLE) {
                floatingButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * UPDATE_HEADER_TIMER is posted before the request is sent. isCommit is set only on success,
     * so a failed request leaves the answer uncommitted and shows the error message.
     */
    @Override
    protected void saveUserAnswer() {
        EventBus.post("UPDATE_HEADER_TIMER");

        postAction(new QuestionSubmitRequest(currentQuestion), new RequestCallback<Boolean>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                currentQuestion.getUserAnswer().setIsCommit(true);
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }

        });
    }

}
