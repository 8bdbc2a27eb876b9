/*
 * Shows one question as a page in an exercise pager and lets the user check the answer.
 * bindQuestion fills the header, builds a QuestionAdapter and picks the submit button state.
 * submitAnswer grades the answer off the UI thread, then updates the question's done and right
 * flags and saves it. It also posts the question on the bus and calls saveUserAnswer to send it to
 * the server. setUserVisibleHint and bindQuestion share userVisible and explanationShown, so the
 * explanation tip appears once, whichever of the two runs last. Scrolling toggles the navigation,
 * bottom bar or floating button, and font-size events redraw the text.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.view.style.FontSizeHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.QuestionSubmitRequest;
import com.up91.android.exercise.util.content.QuestionContentRenderer;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.view.adapter.QuestionAdapter;
import com.up91.android.exercise.view.common.ExplanationHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;

/**
 * <p>删除错题</p>
 */
public class CleanErrorQuestionFragment extends BaseQuestionFragment {

    public CleanErrorQuestionFragment() {
        // Boolean.FALSE unboxes to false, so this print never runs and the branch only refers to
        // Hack. The same block recurs in the anonymous classes below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // userVisible is stored before the data check, so a later bindQuestion can still see that
        // the page is on screen.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            visibleStartTime = System.currentTimeMillis();
        }
        // Until bindQuestion has set currentQuestion there is nothing to prompt about. In that
        // case bindQuestion shows the pending tip, using the userVisible value recorded above.
        if (exerciseData == null || currentQuestion == null)  {
            return;
        }
        if (isVisibleToUser) {
            // 练习解析提示，答案可见不提示
            if (explanationShown && !exerciseData.getShowPolicy().isShowExplanation()) {
                ExplanationHelper.showExplanationTip(getActivity(), currentQuestion.getBaseQuestionType());
                // bindQuestion prompts only while explanationShown is true, so clearing it here
                // stops the same tip from appearing twice for this page.
                explanationShown = false;
            }
        }
    }

    private void showQuestionHeader(Question question) {
        submitButton.setText(getText(R.string.check_question_answer)); // 重设按钮标题
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        // 当前题目的序号。从allQuestionIds中获取
        indexText.setText("" + (exerciseData.getAllQuestionIds().indexOf(questionId) + 1));
        // The total is the size of the full id list, so with 20 ids the header reads like 3/20.
        totalText.setText("/" + exerciseData.getAllQuestionIds().size()); // 总数
        typeText.setText(QuestionType.getTypeName(question.getBaseQuestionType())); // 题目类型文本

        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                QuestionContentRenderer.render(bodyView, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            // A non-group question takes its body from its first sub question, so it needs at
            // least one. A group question with an empty complex body renders nothing here.
            QuestionContentRenderer.render(bodyView, 0, question.getSubQuestions().get(0).getBody(), getActivity(), true);
        }

    }

    @Override
    protected void bindQuestion(QuestionParam exercise, Question question) {
        super.bindQuestion(exercise, question);
        // The base bind and resetView run before currentQuestion is replaced, and
        // showQuestionHeader and the button logic below then read the new question.
        resetView();
        currentQuestion = question;

        if (getActivity() != null && question != null) {
            // 可见时但是之前解析的提示没弹出，这里补上
            if (userVisible && explanationShown && !exerciseData.getShowPolicy().isShowExplanation()) {
                ExplanationHelper.showExplanationTip(getActivity(), question.getBaseQuestionType());
                explanationShown = false;
            }

            // 设置标题
            showQuestionHeader(question);

            // 刷新页面
            adapter = new QuestionAdapter(getActivity(), exercise, question, answerListener);
            listView.setAdapter(adapter);

            // 设置按钮状态
            if(currentQuestion.getUserAnswer().isShowExplanation()){
                // If the explanation is already shown, the button hides. Otherwise the button is
                // shown and enabled for an answered question that is not single choice. An
                // unanswered question that is not single choice shows the button with its enabled
                // state left as it was. A single-choice question hides it.
                submitButton.setVisibility(View.GONE);
            } else if(currentQuestion.getUserAnswer().getAnswerState() != AnswerState.NONE && !QuestionType.isSingleChoice(currentQuestion.getBaseQuestionType())){
                submitButton.setVisibility(View.VISIBLE);
                this.submitButton.setEnabled(true);
            } else if(!QuestionType.isSingleChoice(currentQuestion.getBaseQuestionType())) {
                this.submitButton.setVisibility(View.VISIBLE);
            } else {
                this.submitButton.setVisibility(View.GONE);
            }
        }

        if (this.currentQuestion == null) {
            return;
        }
        if (this.currentQuestion.isHasGetNoteData()) {
            // 使用已经缓存的数据
            showNoteData();
        } else {
            requestNoteData();
        }
    }

    @Override
    protected void submitAnswer() {
        // call runs the grading and the first save in the background, and onSuccess updates the
        // page after call has returned.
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

                // Everything below runs only when grading left isShowExplanation set. Otherwise
                // only the adapter refresh above happens.
                if (currentQuestion.getUserAnswer().isShowExplanation()) {
                    if (currentQuestion.isHasGetNoteData()) {
                        // 使用已经缓存的数据
                        showNoteData();
                    } else {
                        requestNoteData();
                    }

                    // 题组题滚动到顶部
                    if (currentQuestion.isGroup()) {
                        listView.smoothScrollToPosition(0);
                    }

                    //判断是否有做过
                    if (!currentQuestion.isHasDone()) {
                        currentQuestion.setHasDone(true);
                    }
                    // 标记此题是否做过更改
                    currentQuestion.getUserAnswer().setAnswerChange(true);
                    // The answer is saved again because setAnswerChange was set after the
                    // background save in call.
                    currentQuestion.getUserAnswer().save();

                    // For objective questions hasRight tracks the last graded result. RIGHT after
                    // not-right sets hasRight and marks a change, while RIGHT again marks none.
                    // WRONG after right clears hasRight and marks a change, while WRONG again
                    // marks none. Example: a question that was right before and is wrong now ends
                    // with hasRight false and isAnswerChange true. Other answer states leave
                    // isAnswerChange untouched, and subject questions skip this and the save.
                    if (!currentQuestion.isSubjectQuestion()) {
                        if (AnswerState.RIGHT == currentQuestion.getUserAnswer().getAnswerState()) {
                            if (!currentQuestion.isHasRight()) {
                                currentQuestion.setHasRight(true);
                                currentQuestion.setIsAnswerChange(true);
                            } else {
                                currentQuestion.setIsAnswerChange(false);
                            }
                        } else if (AnswerState.WRONG ==  currentQuestion.getUserAnswer().getAnswerState()){
                            if (currentQuestion.isHasRight()) {
                                currentQuestion.setHasRight(false);
                                currentQuestion.setIsAnswerChange(true);
                            } else {
                                currentQuestion.setIsAnswerChange(false);
                            }
                        }
                        currentQuestion.save();
                    }
                    // UPDATE_MENU_DATA listeners receive the question only after its flags have
                    // been saved.
                    EventBus.post("UPDATE_MENU_DATA", currentQuestion);

                    // 提交答案后，隐藏提交按钮
                    submitButton.setVisibility(View.GONE);

                    // 提交用户答案
                    saveUserAnswer();
                }
            }

            @Override
            public Void call() throws Exception {
                // The user answer is graded against the sub questions and the correct answer, then
                // stamped with the question's serial id before it is saved.
                currentQuestion.getUserAnswer().checkCorrectAnswer(
                        currentQuestion.getSubQuestions(),
                        currentQuestion.getCorrectAnswer()
                );
                // 设置序列号。
                currentQuestion.getUserAnswer().setSerialId(currentQuestion.getSerialId());
                currentQuestion.getUserAnswer().save();
                return null;
            }
        }.execute();
    }

    @Override
    protected void updateScrollState() {
        // 没数据无需更新滚动状态
        if (currentQuestion == null) {
            return;
        }

        if (currentQuestion.isGroup()) {
            // For a group question the first row holds the shared body. At the top, both the
            // navigation and the bottom bar hide. Further down, the bottom bar returns unless
            // pager is visible.
            if (listView.getFirstVisiblePosition() == 0) {
                setNavVisible(false);
                // 底部区域一起隐藏
                setBottomVisible(false);
            } else {
                if (pager.getVisibility() != View.VISIBLE) {
                    setBottomVisible(true);

                    // 滚动题目列表时，如果解析还没提示过，就提示一下
                    if (!exerciseData.getShowPolicy().isShowExplanation() && !explanationPrompted) {
                        // explanationPrompted takes the helper's return value, so the scroll tip
                        // is retried on later scrolls until the helper reports that it was shown.
                        explanationPrompted = ExplanationHelper.showGroupExplanationTip(getActivity(),
                                currentQuestion.getBaseQuestionType());
                    }
                }
            }
        } else {
            // 滚动到第一个item的时候隐藏浮动按钮，其他时候显示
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
     * 接收字体改变事件
     * @param scale 字体尺寸
     */
    @ReceiveEvents(name = "UPDATE_FONT_SIZE")
    private void updateFontSize(int scale) {
        // The scale is stored first, so the adapter refresh and the body text size below both read
        // the new value.
        FontSizeHelper.setFontSize(scale);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        bodyView.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
    }

    @Override
    protected void saveUserAnswer() {
        // UPDATE_HEADER_TIMER is posted before the request, so it fires whether or not the upload
        // succeeds.
        EventBus.post("UPDATE_HEADER_TIMER");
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
            public void onFail(RequestCallback.RequestError error) {
                // Success needs no action. A failure only shows the request's error message, while
                // the answer saved earlier in submitAnswer stays as it is.
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * 创建"清除错题"页面
     * @param bundle 相关参数
     */
    public static CleanErrorQuestionFragment newInstance(QuestionParam bundle) {
        // The parameter is stored in the arguments bundle under EXERCISE_CONTAINER.
        CleanErrorQuestionFragment fragment = new CleanErrorQuestionFragment();
        Bundle data = new Bundle();
        data.putSerializable("EXERCISE_CONTAINER", bundle);
        fragment.setArguments(data);

        return fragment;
    }
}
