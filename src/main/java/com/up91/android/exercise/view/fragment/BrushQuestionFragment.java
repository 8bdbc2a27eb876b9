/*
 * Shows one practice question per page and records the learner's answer, first locally and then on
 * the server. loadQuestion fills the header and body, gives the list a new QuestionAdapter, and
 * then shows cached notes or requests them. saveAnswer grades and stores the answer on a
 * BackgroundTask. Once an explanation should show, it loads notes, updates the done and right
 * flags through updateBrushQuestionData, and calls submitAnswer. The question, questionParam,
 * questionId and visibility fields are shared with the base class, so loadQuestion must set
 * question before the other methods can do useful work.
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
        visibleToUser = isVisibleToUser;
        // visibleStartTime is reset each time the page becomes visible, so it always marks the
        // start of the latest viewing.
        if (isVisibleToUser) {
            visibleStartTime = System.currentTimeMillis();
        }

        // This needs questionParam and question to be loaded already, so a page made visible
        // before loadQuestion skips the guide here. In that case loadQuestion shows the guide, as
        // long as explanationShown is still true.
        if (questionParam != null && question != null && visibleToUser) {
            if (!questionParam.getShowPolicy().isShowExplanation()) {
                ExplanationHelper.showGuide(getActivity(), question.getBaseQuestionType());
                explanationShown = false;
            }
        }
    }

    /**
     * Views are reset first, and rendering happens only while an activity is attached and the
     * question is non-null.
     */
    @Override
    protected void loadQuestion(QuestionParam param, Question question) {
        super.loadQuestion(param, question);
        resetViews();
        this.question = question;
        if (getActivity() != null && question != null) {
            // Clearing explanationShown stops the guide from showing a second time when the same
            // question reloads.
            if (visibleToUser && explanationShown && !questionParam.getShowPolicy().isShowExplanation()) {
                ExplanationHelper.showGuide(getActivity(), question.getBaseQuestionType());
                explanationShown = false;
            }
            showQuestionInfo(question);
            questionAdapter = new QuestionAdapter(getActivity(), param, question, adapterListener);
            listView.setAdapter(questionAdapter);
            updateListState();
        }
        if (this.question.isHasGetNoteData()) {
            showNoteData();
        } else {
            requestNoteData();
        }
    }

    private void showQuestionInfo(Question question) {
        checkAnswerView.setText(getText(R.string.check_question_answer));
        View headerLayout = getView().findViewById(R.id.rl_header);
        headerLayout.setVisibility(View.VISIBLE);
        // The index shown is 1-based: an id at position 4 of 20 ids shows "5" and "/20". If
        // questionId is not in the list, indexOf returns -1 and the label shows "0".
        indexView.setText("" + (questionParam.getAllQuestionIds().indexOf(Integer.valueOf(questionId)) + 1));
        totalView.setText("/" + questionParam.getAllQuestionIds().size());
        typeView.setText(QuestionType.getTypeName(question.getBaseQuestionType()));

        // A group question shows its shared complex body. A single question shows the body of its
        // first sub-question, so a non-null sub-question list must hold at least one entry.
        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                QuestionContentRenderer.render(questionBodyView, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            List<SubQuestion> subQuestions = question.getSubQuestions();
            if (subQuestions != null) {
                QuestionContentRenderer.render(
                        questionBodyView, 0, subQuestions.get(0).getBody(), getActivity(), true);
            }
        }
    }

    /**
     * Grading and the database save happen in call(), while the view updates are left to onSuccess
     * through onSaveFinished.
     */
    @Override
    protected void saveAnswer() {
        new com.nd.hy.android.commons.util.BackgroundTask() {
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
                question.getUserAnswer().checkCorrectAnswer(question.getSubQuestions(), question.getCorrectAnswer());
                question.getUserAnswer().setSerialId(question.getSerialId());
                UserAnswer userAnswer = question.getUserAnswer();
                // Subjective answers are not graded here. Each non-empty sub-answer gets a fixed
                // score of 60 and the whole answer is marked RIGHT, whatever its content.
                if (question.isSubjectQuestion()) {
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
                questionAdapter.notifyDataSetChanged();
                if (question.getUserAnswer().isShowExplanation()) {
                    //展开解析
                    if (question.isHasGetNoteData()) {
                        showNoteData();
                    } else {
                        requestNoteData();
                    }

                    if (question.isGroup()) {
                        // 答完复合题解析时要滚动到第一小题
                        listView.setSelection(0);
                    }

                    //保存正确的数据到数据库
                    updateBrushQuestionData(questionId);
                    //将确认答案按钮隐藏
                    checkAnswerView.setVisibility(View.GONE);
                    // Submission comes after the local save, so the stored answer remains even if
                    // the request fails.
                    submitAnswer();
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
            if (!question.isHasDone()) {
                question.setHasDone(true);
            }

            question.getUserAnswer().setAnswerChange(true);
            question.getUserAnswer().save();

            // For objective questions, isAnswerChange is true only when the right or wrong status
            // flips: right after not-right, or wrong after right. Repeating the same outcome sets
            // it false. Subjective questions leave the flag untouched.
            if(!question.isSubjectQuestion()) {
                if (AnswerState.RIGHT == question.getUserAnswer().getAnswerState()) {
                    if (!question.isHasRight()) {
                        question.setHasRight(true);
                        question.setIsAnswerChange(true);
                    } else {
                        question.setIsAnswerChange(false);
                    }
                } else if (AnswerState.WRONG == question.getUserAnswer().getAnswerState()) {
                    //该题做错
                    if (question.isHasRight()) {
                        question.setHasRight(false);
                        question.setIsAnswerChange(true);
                    } else {
                        question.setIsAnswerChange(false);
                    }
                }
            }

            // The question is saved before UPDATE_MENU_DATA is posted with it, so the menu update
            // carries the new done and right state.
            question.save();
            //更新目录信息
            EventBus.post("UPDATE_MENU_DATA", question);

            checkAnswerView.setVisibility(View.GONE);
        }
    }


    /**
     * Decides which header is visible as the list scrolls. Headers appear only while bottomLayout
     * is not visible.
     */
    @Override
    protected void updateScrollState() {
        if (question == null) {
            return;
        }
        if (question.isGroup()) {
            if(listView.getFirstVisiblePosition() == 0){
                //复合题第一题题目时，不显示两者
                showHeader(false);
                showSubHeader(false);
            } else {//其他情况(复合题小题)仅显示一个
                if (bottomLayout.getVisibility() != View.VISIBLE) {
                    showSubHeader(true);
                    // explanationPending holds what showGroupGuide returned. A true result stops
                    // later scrolls from showing the group guide again, while false lets the next
                    // scroll try again.
                    if (!questionParam.getShowPolicy().isShowExplanation() && !explanationPending) {
                        explanationPending = ExplanationHelper.showGroupGuide(getActivity(), question.getBaseQuestionType());
                    }
                }
            }
        } else {
            if (listView.getFirstVisiblePosition() == 0) {
                headerView.setVisibility(View.GONE);
            } else if (bottomLayout.getVisibility() != View.VISIBLE) {
                headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * UPDATE_HEADER_TIMER is posted before the request is sent. isCommit is set only on success,
     * so a failed request leaves the answer uncommitted and shows the error message.
     */
    @Override
    protected void submitAnswer() {
        EventBus.post("UPDATE_HEADER_TIMER");

        postAction(new QuestionSubmitRequest(question), new RequestCallback<Boolean>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                question.getUserAnswer().setIsCommit(true);
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }

        });
    }

}
