/*
 * Shows one question inside the CollectExerciseFragment pager and records progress in the shared
 * COLLECTION_QUESTION cache. bindQuestion renders the header and the answer list and picks the
 * submit button state. showQuestionHeader also rebuilds the cache key from the user state and
 * CollectCatalogState and reloads the saved entry. After grading shows the explanation,
 * submitAnswer writes the current question and id list into that entry and sends the answer
 * through saveUserAnswer. Scrolling toggles the navigation, bottom bar or floating button only
 * while the page is visible.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.SaveCollectAnswerRequest;
import com.up91.android.exercise.util.content.QuestionContentRenderer;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SpCollectQuestion;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.adapter.QuestionAdapter;
import com.up91.android.exercise.view.common.CollectCatalogState;
import com.up91.android.exercise.view.common.ExplanationHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;
import java.util.List;

public class CollectQuestionFragment extends BaseQuestionFragment {
    /**
     * The cache handle, key and saved entry are filled in by showQuestionHeader, so they stay null
     * until a question has been bound.
     */
    private ObjectCache<String, SpCollectQuestion> questionCache;
    /** 缓存key */
    private String cacheKey;
    /** 当前缓存题目Id信息 */
    private SpCollectQuestion savedQuestion;

    public CollectQuestionFragment() {
        // Boolean.FALSE unboxes to false, so the print never runs and the branch only refers to
        // Hack. The same holds in the anonymous classes below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static CollectQuestionFragment newInstance(QuestionParam bundle) {
        CollectQuestionFragment fragment = new CollectQuestionFragment();
        Bundle data = new Bundle();
        // The parameter is stored in the arguments bundle under EXERCISE_CONTAINER.
        data.putSerializable("EXERCISE_CONTAINER", bundle);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility and the time it began are recorded on every change, and updateScrollState
        // checks userVisible.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            visibleStartTime = System.currentTimeMillis();
        }
        if (exerciseData != null && currentQuestion == null) {
        }
    }

    private void showQuestionHeader(Question question) {
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        // 当前题目的序号。从allQuestionIds中获取
        indexText.setText("" + (exerciseData.getAllQuestionIds().indexOf(questionId) + 1));
        // The total comes from getTotalCount, not from the size of the id list used for the index.
        totalText.setText("/" + exerciseData.getTotalCount()); // 总数
        typeText.setText(QuestionType.getTypeName(question.getBaseQuestionType())); // 题目类型文本

        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                QuestionContentRenderer.render(bodyView, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            List<SubQuestion> subQuestions = question.getSubQuestions();
            // A null sub-question list leaves the body unrendered. A non-null list must have at
            // least one entry.
            if (subQuestions != null) {
                QuestionContentRenderer.render(bodyView, 0, subQuestions.get(0).getBody(), getActivity(), true);
            }
        }
        int userRole = AssistModule.INSTANCE.getUserState().getUserRole();
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        // This key matches the one CollectExerciseFragment builds only while
        // CollectCatalogState.catalogId holds the catalog id it recorded, for example
        // COLLECTION_QUESTION_1001_2_35.
        cacheKey = new StringBuffer("COLLECTION_QUESTION").append("_")
                .append(String.valueOf(userId)).append("_")
                .append(String.valueOf(userRole)).append("_")
                .append(String.valueOf(CollectCatalogState.catalogId)).toString();
        questionCache = new ObjectCache<>(getActivity(),
                "COLLECTION_QUESTION", SpCollectQuestion.class);
        // The entry is reloaded on every bind, which picks up what the exercise or earlier pages
        // wrote. A miss leaves savedQuestion null until submitAnswer creates one.
        savedQuestion = questionCache.get(cacheKey);
    }

    @Override
    protected void bindQuestion(QuestionParam exercise, Question question) {
        super.bindQuestion(exercise, question);
        resetView();
        currentQuestion = question;
        // Without an activity or a question the rest is skipped, but currentQuestion has already
        // been replaced.
        if (getActivity() == null || question == null) {
            return;
        }

        // 可见时但是之前解析的提示没弹出，这里补上
        if (userVisible && explanationShown && !exerciseData.getShowPolicy().isShowExplanation()) {
            // This shows the tip that the visibility change could not show. Clearing
            // explanationShown keeps the tip from repeating.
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
            // If the explanation is shown, the button hides. An answered question that is not
            // single choice gets a visible, enabled button. An unanswered one that is not single
            // choice gets a visible button with an unchanged enabled state. A single-choice
            // question has no button.
            submitButton.setVisibility(View.GONE);
        } else if(currentQuestion.getUserAnswer().getAnswerState() != AnswerState.NONE && !QuestionType.isSingleChoice(currentQuestion.getBaseQuestionType())){
            submitButton.setVisibility(View.VISIBLE);
            this.submitButton.setEnabled(true);
        } else if(!QuestionType.isSingleChoice(currentQuestion.getBaseQuestionType())) {
            this.submitButton.setVisibility(View.VISIBLE);
        } else {
            this.submitButton.setVisibility(View.GONE);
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
        // Grading and the first save run in call, and onSuccess updates the page after call has
        // returned.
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

                // Nothing beyond the adapter refresh happens unless grading set isShowExplanation.
                if (currentQuestion.getUserAnswer().isShowExplanation()) {
                    if (savedQuestion == null) {
                        savedQuestion = new SpCollectQuestion();
                    }

                    // The entry records the current id list and this question as the latest one
                    // submitted. CollectExerciseFragment sends this entry with its next serial
                    // request.
                    savedQuestion.setQuestionIdList(exerciseData.getQuestionIds());
                    savedQuestion.setQuestionId(questionId);
                    questionCache.put(cacheKey, savedQuestion);

                    if (currentQuestion.isHasGetNoteData()) {
                        // 使用已经缓存的数据
                        showNoteData();
                    } else {
                        requestNoteData();
                    }
                    // The answer is sent before the button hides, and UPDATE_HEADER_TIMER is
                    // posted last, once the page has been updated.
                    saveUserAnswer();
                    // 提交答案后，隐藏提交按钮
                    submitButton.setVisibility(View.GONE);

                    // 题组题定位到第一项
                    if (currentQuestion.isGroup()) {
                        // setSelection jumps straight to the row holding the group's shared body.
                        listView.setSelection(0);
                    }
                    EventBus.post("UPDATE_HEADER_TIMER");
                }
            }

            @Override
            public Void call() throws Exception {
                // The answer is graded with the sub questions and the correct answer, then saved.
                // No serial id is copied onto it here.
                currentQuestion.getUserAnswer().checkCorrectAnswer(
                        currentQuestion.getSubQuestions(),
                        currentQuestion.getCorrectAnswer()
                );
                currentQuestion.getUserAnswer().save();
                return null;
            }
        }.execute();
    }

    @Override
    protected void updateScrollState() {
        // Pages that are not on screen return early, so only the visible page drives the
        // navigation, bottom bar and floating button.
        if (!userVisible || currentQuestion == null) {
            return;
        }
        if (currentQuestion.isGroup()) {
            // At the top of a group question both the navigation and the bottom bar hide. Further
            // down, the bottom bar returns unless pager is visible.
            if (listView.getFirstVisiblePosition() == 0) {
                setNavVisible(false);
                // 底部区域一起隐藏
                setBottomVisible(false);
            } else {
                if (pager.getVisibility() != View.VISIBLE) {
                    setBottomVisible(true);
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

    @Override
    protected void saveUserAnswer() {
        UserAnswer userAnswer = currentQuestion.getUserAnswer();
        List<String> answer = new ArrayList<>();
        for (UserAnswer.SubUserAnswer item : userAnswer.getSubUserAnswers()) {
            answer.add(item.getAnswer());
        }
        // The request is built from the whole question, and success needs no action.
        postAction(new SaveCollectAnswerRequest(currentQuestion), new RequestCallback<Boolean>() {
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
                // Failure messages containing the save_collect_result_error text are suppressed.
                // Any other non-null message is shown.
                if (error.getMessage() != null
                        && !error.getMessage().contains(getString(R.string.save_collect_result_error))) {
                    showMessage(error.getMessage());
                }
            }
        });
    }
}
