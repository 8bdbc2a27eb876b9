/*
 * Runs a practice session over one catalog node, loads the question id list from the server and
 * pages through it with CollectQuestionFragment pages. checkArguments takes the catalog from the
 * arguments. prepareData builds a per-user, per-role, per-catalog key into the COLLECTION_QUESTION
 * cache and records the catalog in CollectCatalogState. fetchExercises sends the cached entry with
 * the serial request, and initExercise then opens the pager after the last answered question.
 * onNextKnowledge moves on to the next child node in place, and doBack ends the serial on the
 * server before closing the activity.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.FinishCollectSerialRequest;
import com.up91.android.exercise.action.GetCollectSerialRequest;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.SpCollectQuestion;
import com.up91.android.exercise.view.adapter.QuestionFragmentPagerAdapter;
import com.up91.android.exercise.view.common.CollectCatalogState;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.List;

/**
 * 收藏试卷
 */
public class CollectExerciseFragment extends BaseExerciseFragment {
    /** 知识点id */
    private int catalogId;
    /** 答案标记结果 */
    private int markResult;
    /** 序列号 */
    private String serialId;
    /**
     * The catalog node being practised. onNextKnowledge overwrites it with the next child, and
     * catalogId, markResult and the title are derived from it.
     */
    private CollectCataloge catalog;
    /** 答卷的缓存 */
    private ObjectCache<String, SpCollectQuestion> questionCache;
    /** 缓存key */
    private String cacheKey;
    /** 当前缓存题目Id信息 */
    private SpCollectQuestion savedQuestion;
    /** 上次做的题目序列的位置 */
    private int lastAnswerPosition;

    public CollectExerciseFragment() {
        // Boolean.FALSE unboxes to false, so the print never runs and the branch only refers to
        // Hack. The same holds in the anonymous classes below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 创建一份收藏练习卷子
     * @param bundle 当前收藏试题的相关参数
     */
    public static CollectExerciseFragment newInstance(Bundle bundle) {
        CollectExerciseFragment fragment = new CollectExerciseFragment();
        // The bundle is used as given and must hold a CollectCataloge under collect_catalog for
        // checkArguments.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void prepareData() {
        int userRole = AssistModule.INSTANCE.getUserState().getUserRole();
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        // CollectCatalogState gets the same role and catalog id, so CollectQuestionFragment can
        // rebuild exactly this cache key.
        CollectCatalogState.update(userRole, catalogId);

        // Example: user 1001, role 2 and catalog 35 give COLLECTION_QUESTION_1001_2_35. catalogId
        // is whatever checkArguments or onNextKnowledge last stored, or 0 before either has run.
        cacheKey = new StringBuffer("COLLECTION_QUESTION").append("_")
                .append(String.valueOf(userId)).append("_")
                .append(String.valueOf(userRole)).append("_")
                .append(String.valueOf(catalogId)).toString();
        questionCache = new ObjectCache<>(getActivity(),
                "COLLECTION_QUESTION", SpCollectQuestion.class);
    }

    @Override
    protected void showAnswerCard() {
        DialogUtils.showDialog(getActivity().getSupportFragmentManager(),
                new DialogUtils.DialogBuilder<DialogFragment>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public DialogFragment build() {
                        // The card receives the exercise type, the data policy, the total question
                        // count and the current page index.
                        return AnswerCardDialogFragment.newInstance(
                                exercise.getExerciseType(),
                                exercise.getDataPolity(),
                                questionIds.size(), exercisePager.getCurrentItem());
                    }
                }, "answercard_dialog");
    }

    @Override
    protected boolean checkArguments() {
        boolean isOK = true;
        Bundle data = getArguments();
        if (data == null) {
            // Missing arguments return false. Arguments that are present must contain the catalog,
            // because its fields are read right away.
            isOK = false;
        } else {
            catalog = (CollectCataloge) data
                    .getSerializable("collect_catalog");
            markResult = catalog.getMarkResult();
            catalogId = catalog.getCatalogId();
            exercise = new ComQuestionExercise();
        }
        return isOK;
    }

    @Override
    protected void fetchExercises() {
        // All three exercise caches are cleared before each request, so no questions, answers or
        // serial from an earlier session remain.
        ExerciseCache.clearQuestions();
        ExerciseCache.clearAnswers();
        ExerciseCache.clearSerial();
        // The cached entry is passed with the request and is null when nothing has been saved
        // under this key.
        savedQuestion = questionCache.get(cacheKey);
        postAction(new GetCollectSerialRequest(markResult, catalogId, savedQuestion),
                new RequestCallback<ExerciseSerial>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(ExerciseSerial exerciseSerial) {
                        // A null serial is treated as a load error, just like a failed request.
                        if (exerciseSerial != null) {
                            serialId = exerciseSerial.getSerialId();
                            questionIds.clear();
                            questionIds.addAll(exerciseSerial.getQuestionIds());
                            totalPageCount = questionIds.size();
                            exercise.setQuestionIds(questionIds);
                            // When no entry existed, an empty one is stored, so
                            // CollectQuestionFragment finds an entry under the same key.
                            if (savedQuestion == null) {
                                savedQuestion = new SpCollectQuestion();
                            }
                            questionCache.put(cacheKey, savedQuestion);
                            // initExercise uses this position to decide where the pager opens.
                            lastAnswerPosition = exerciseSerial.getLastAnswerQuestionPosition();
                            setupExercise();
                        } else {
                            onLoadFailed();
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        onLoadFailed();
                    }
                });
    }

    @Override
    protected void initExercise() {
        // The adapter is built only once, with a CollectQuestionFragment as its page template.
        // Later calls only refresh its ids, count, serial id and next-node data.
        if (exerciseAdapter == null) {
            exerciseAdapter = new QuestionFragmentPagerAdapter(
                    getActivity(),
                    getChildFragmentManager(),
                    new CollectQuestionFragment(),
                    questionIds,
                    exercise.getShowPolity()
            );
        }
        exerciseAdapter.setQuestionIds(questionIds);
        exerciseAdapter.setTotalCount(totalPageCount);
        exerciseAdapter.setCatalogName(serialId);
        exerciseAdapter.setNextNodeTitle(catalog.getNextKnowledgeTitle());
        exerciseAdapter.setLastNode(catalog.isLastKnowledge());
        exercisePager.setAdapter(exerciseAdapter);

        // 如果是最后一个节点，按钮使用提交答案的样式
        if (catalog.isLastKnowledge()) {
            // The last node has no next node, so the next button hides and the action button takes
            // the submit style. Otherwise the next button's text names the next node.
            nextKnowledgeText.setVisibility(View.GONE);
            finishText.setBackgroundResource(
                    DialogStyleHelper.getAttrResId(R.attr.btn_submit_answer_selector));
            finishText.setTextColor(
                    DialogStyleHelper.getColor(R.attr.color_note_has_zan));
        } else {
            nextKnowledgeText.setText(String.format(getString(R.string.next_knowledge_title),
                    catalog.getNextKnowledgeTitle()));
        }
        // The pager resumes after the last answered question: a last position of 4 opens page 5. A
        // negative value leaves the pager where the adapter put it.
        if (lastAnswerPosition >= 0) {
            exercisePager.setCurrentItem(lastAnswerPosition + 1);
            showMessage(getString(R.string.continue_to_answer));
        }
    }

    @Override
    protected void doBack() {
        // Loading shows while the finish request runs. The activity closes on either outcome, but
        // only success clears the cached serial.
        loadingView.setVisibility(View.VISIBLE);
        exercisePager.setVisibility(View.GONE);
        postAction(new FinishCollectSerialRequest(serialId), new RequestCallback<None>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(None none) {
                ExerciseCache.clearSerial();
                getActivity().finish();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
                getActivity().finish();
            }
        });
    }

    @Override
    protected void onNextKnowledge() {
        List<CollectCataloge> children = catalog.getNodeLevelData();
        // This runs only while children remain. The first child is copied into catalog and then
        // removed, so each call advances one node. With no children left, nothing changes.
        if (children != null && children.size() > 0) {
            setActionsEnabled(false); // 隐藏导航栏
            serialId = "";  // 知识点序列Id赋空
            // 下一个知识点让其为当前节点
            catalog.cloneData(children.get(0)); // 克隆数据到当前节点
            children.remove(0); // 移除第一个节点
            catalogId = catalog.getCatalogId(); // 重新获取catalogId
            markResult = catalog.getMarkResult(); // 重新获取markResult
            nextKnowledgeTitle.setText(catalog.getTitle()); // 重新设置标题
            animateHeader(false);
            // serialId, catalogId, markResult and the title all hold the new node's values by the
            // time loadExercises runs.
            loadExercises();
        }
    }
}
