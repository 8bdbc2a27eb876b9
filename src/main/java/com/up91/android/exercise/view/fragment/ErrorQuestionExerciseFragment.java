/*
 * Runs a practice session over error questions grouped by knowledge node, using the loading and
 * paging flow of BaseExerciseFragment. checkArguments reads the ErrowQuestionKnowledge node and
 * takes its type and catalogId, which fetchExercises sends after clearing ExerciseCache. On
 * success it fills the shared questionIds, totalPageCount and exercise before setupExercise runs,
 * and initExercise then binds them to the pager adapter. onNextKnowledge advances model to the
 * next node in its list and reloads. doBack sends a quit request for the current serialId and
 * finishes the activity whether that request succeeds or fails.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetErrorQuestionAction;
import com.up91.android.exercise.action.QuitErrorQuestionAction;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.request.RequestErrorQuestion;
import com.up91.android.exercise.view.adapter.QuestionFragmentPagerAdapter;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.List;

public class ErrorQuestionExerciseFragment extends BaseExerciseFragment {
    /**
     * Replaced by each successful fetch and passed to the adapter in initExercise.
     */
    private List<ErrorQuestion> errorQuestions;

    public ErrorQuestionExerciseFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ErrorQuestionExerciseFragment newInstance(Bundle args) {
        ErrorQuestionExerciseFragment fragment = new ErrorQuestionExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * catalogId and type select the node to fetch, and they are reread from model whenever model
     * changes.
     */
    private int catalogId;
    private int type;
    /**
     * Comes from the fetch result and is shown as the adapter's catalog name and sent with the
     * quit request. onNextKnowledge blanks it.
     */
    private String serialId;
    /**
     * The current node. onNextKnowledge overwrites it in place from its own list of following
     * nodes.
     */
    private ErrowQuestionKnowledge model;

    @Override
    protected void fetchExercises() {
        // All three caches are cleared before the request so that a new node shows no questions or
        // answers left over from the previous one.
        ExerciseCache.clearQuestions();
        ExerciseCache.clear();
        ExerciseCache.clearAnswers();

        postAction(new GetErrorQuestionAction(type, catalogId),
                new RequestCallback<RequestErrorQuestion>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(RequestErrorQuestion result) {
                        // A null result or an empty id list counts as a failed load, so an empty
                        // node shows the failure state instead of a pager with no pages.
                        if (result == null || result.getQuestionIds() == null || result.getQuestionIds().size() <= 0) {
                            onLoadFailed();
                            return;
                        }

                        errorQuestions = result.getErrorQuestionList();
                        serialId = result.getSerialId();
                        // The list is cleared first so no ids from the previous node remain. The
                        // page count then equals the id count, so 12 ids give 12 pages.
                        questionIds.clear();
                        questionIds.addAll(result.getQuestionIds());

                        totalPageCount = questionIds.size();
                        exercise.setQuestionIds(questionIds);
                        setupExercise();
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        onLoadFailed();
                    }
                });
    }

    @Override
    protected void initExercise() {
        // The adapter is created once and reused, and its data is refreshed on every call. model
        // must already have been set by checkArguments.
        if (exerciseAdapter == null) {
            exerciseAdapter = new QuestionFragmentPagerAdapter(getActivity(), getChildFragmentManager(), new ErrorQuestionFragment(), questionIds, exercise
                    .getShowPolity());
        }
        exerciseAdapter.setQuestionIds(questionIds);
        exerciseAdapter.setTotalCount(totalPageCount);
        exerciseAdapter.setCatalogName(serialId);
        exerciseAdapter.setErrorQuestions(errorQuestions);
        exerciseAdapter.setNextNodeTitle(model.getNextKnowledgeTitle());
        exerciseAdapter.setLastNode(model.isLastKnowledge());
        exercisePager.setAdapter(exerciseAdapter);
        // On the last node the next-knowledge button is hidden and the finish button takes the
        // submit style. On any other node the button text is filled in with the next node's title.
        if (model.isLastKnowledge()) {
            nextKnowledgeText.setVisibility(View.GONE);
            finishText.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.btn_submit_answer_selector));
            finishText.setTextColor(DialogStyleHelper.getColor((R.attr.color_note_has_zan)));
        } else {
            nextKnowledgeText.setText(String.format(getString(R.string.next_knowledge_title), model.getNextKnowledgeTitle()));
        }
    }

    @Override
    protected void doBack() {
        // The loading view replaces the pager while the quit request runs. Answers are cleared
        // only on success, and on failure the error message is shown before the activity is
        // finished.
        loadingView.setVisibility(View.VISIBLE);
        exercisePager.setVisibility(View.GONE);
        postAction(new QuitErrorQuestionAction(serialId), new RequestCallback<None>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(None result) {
                ExerciseCache.clearAnswers();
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
    protected boolean checkArguments() {
        Bundle args = getArguments();
        // Returns false when no arguments exist. Otherwise a node must be stored under
        // ERROR_QUESTION_KNOWLEDGE, since its fields are read right away.
        if (args == null) {
            return false;
        }
        model = (ErrowQuestionKnowledge) args.getSerializable("ERROR_QUESTION_KNOWLEDGE");
        type = model.getType();
        catalogId = model.getCatalogId();

        // A new exercise object is created on each call, and fetchExercises later supplies its
        // question ids.
        exercise = new ComQuestionExercise();// 错题
        return true;
    }

    @Override
    protected void onNextKnowledge() {
        List<ErrowQuestionKnowledge> models = model.getNodeLevelData();
        // When no following node remains, the call returns at once and the actions stay enabled.
        if (models == null || models.size() <= 0) {
            return;
        }
        // Actions are disabled before the next load starts, and serialId is blanked so it no
        // longer names the node just left.
        setActionsEnabled(false);
        serialId = "";
        ErrowQuestionKnowledge currModel = models.get(0);
        // The head node is copied into model and then removed, so each call advances by one node.
        // catalogId and type are read again because fetchExercises sends them.
        model.cloneData(currModel);
        models.remove(0);

        catalogId = model.getCatalogId();
        type = model.getType();
        nextKnowledgeTitle.setText(model.getTitle());
        animateHeader(false);
        loadExercises();
    }

    @Override
    protected void setupExercise() {
        // The base setup runs first, and then the loading view, if one exists, is hidden.
        super.setupExercise();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
