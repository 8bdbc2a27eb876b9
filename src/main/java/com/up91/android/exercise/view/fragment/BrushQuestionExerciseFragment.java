/*
 * Runs a timed question-drilling session for one catalog node and reports its results. On start it
 * sends any answers left in the cache, then requests a fresh list of question IDs and a session
 * serial ID, and binds them to a pager of question pages. Answer events update the running correct
 * and wrong counts. Going back opens a result dialog built from the answers saved in the local
 * database for the current serial ID. From that dialog the user can return to the pager or redo
 * wrong questions. In preview mode, finishing a node offers to buy the bank before the next node
 * in spreadData is loaded.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.nd.android.lesson.action.CourseInfoRequest;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.BrushAnswerRequest;
import com.up91.android.exercise.action.BrushQuestionIdsRequest;
import com.up91.android.exercise.action.SubmitAnswersRequest;
import com.up91.android.exercise.util.PaperRecorder;
import com.up91.android.exercise.util.ResultSessionCallback;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.BrushResult;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.brush.BrushQuestionData;
import com.up91.android.exercise.service.model.brush.BrushQuestionIds;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.view.adapter.QuestionFragmentPagerAdapter;
import com.up91.android.exercise.view.common.ExerciseStatistics;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 刷题考试
 *
 */
public class BrushQuestionExerciseFragment extends BaseExerciseFragment implements
        BrushResultFragmentDialog.ResultActionListener {

    /**
     * Log tag; used only by the Log.i calls in showResultDialog.
     */
    private static final String TAG = BrushQuestionExerciseFragment.class.getSimpleName();
    /**
     * Session timer. prepareData creates it at zero and setupExercise starts it, so onResume
     * resumes it only after a load has started it. It is also handed to the result dialog.
     */
    private ResultSessionCallback timer;
    /**
     * Node being drilled. loadNextKnowledge overwrites it in place with the next node, so every
     * later read sees the current node.
     */
    private AnswerSpreadData spreadData;
    private String catalogTitle;
    /**
     * Catalog ID of the current node. It is sent with both requests and with PaperRecorder, and is
     * replaced each time the next node is loaded.
     */
    private int catalogId;
    /**
     * Session ID from the last question-ID response. It is null or empty before the first
     * response. It scopes every UserAnswer and Question query, so answers from other sessions are
     * never counted.
     */
    private String serialId;
    /**
     * Totals shown in the result dialog. setupExercise sets the baseline, and showResultDialog
     * adds the session deltas on top.
     */
    private BrushQuestionData resultData = new BrushQuestionData();
    /**
     * Option selections kept aside while wrong questions are redone: question ID, then
     * sub-question index, then the saved selection flags. onErrorQuestionsClick fills it, and
     * showBrushQuestionResultDialog puts entries back into sub-questions whose selections are
     * null.
     */
    private Map<Integer, Map<Integer, List<Boolean>>> optionSelectsMap = new HashMap<>();
    /**
     * Cached unsent answers. The background check writes this field and the success callback reads
     * it back on the main thread.
     */
    private HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap;

    public BrushQuestionExerciseFragment() {
        // Required empty public constructor
    }

    /**
     * Standard fragment factory. spreadData goes into the argument bundle under the key that
     * checkArguments reads, so it survives when the fragment is recreated.
     */
    public static BrushQuestionExerciseFragment newInstance(AnswerSpreadData spreadData) {
        BrushQuestionExerciseFragment fragment = new BrushQuestionExerciseFragment();
        Bundle args = new Bundle();
        args.putSerializable("ANSWER_SPREAD_DATA", spreadData);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void prepareData() {
        // Timer starts at zero elapsed time. Together with the check in onResume, this keeps a
        // resume that comes before the first successful load from starting it.
        timer = new ResultSessionCallback(0L);

        //统计做题人数
        ExerciseStatistics.recordExercise(AssistModule.INSTANCE.getUserState().getCourseId(), this.catalogId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only a timer that has already run. A fresh timer stays stopped until
        // setupExercise starts it.
        if (null != timer && 0L < timer.getElapsedTime()) {
            timer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != timer) {
            // Paused when the fragment stops, so time spent away from the screen is not counted in
            // the session.
            timer.pause();
        }
    }

    @Override
    protected boolean checkArguments() {
        // Without arguments this returns false and nothing else is set. Otherwise it caches the
        // node title and ID, creates the exercise model and records the default paper entry.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        spreadData = (AnswerSpreadData) arguments.getSerializable("ANSWER_SPREAD_DATA");


        this.catalogTitle = spreadData.getTitle();
        this.catalogId = spreadData.getCatalogId();
        // Supplies the brush-answer cache and display policy used by fetchExercises,
        // commitUserAnswer and initExercise.
        this.exercise = new ComQuestionExercise();
        if (null != spreadData) {
            loadDefaultAd();
        }
        return true;
    }

    private void loadDefaultAd() {
        // Records the node and bank with a trailing 0. It is called again from loadNextKnowledge
        // after the node changes.
        PaperRecorder.record(catalogId, spreadData.getBankId(), 0);
    }

    @Override
    protected void fetchExercises() {
        //检查是否有未提交的答案
        new SafeAsyncTask<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                brushAnswerMap = exercise.getBrushAnswerMap();
                List<BrushAnswer> answers;
                if (brushAnswerMap != null && brushAnswerMap.size() > 0) {
                    // Only the list under key 0 is checked. For example, a map holding answers
                    // only under key 3 counts as having nothing to send.
                    answers = brushAnswerMap.get(0);
                    if (answers != null && answers.size() > 0) {
                        return true;
                    }
                }

                return false;
            }

            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);

                // Both branches end in loadBrushQuestionIds. Leftover answers only add one request
                // in front of it.
                if (result) {
                    submitBrushAnswers(brushAnswerMap);
                } else {
                    loadBrushQuestionIds();
                }
            }
        }.execute();
    }

    private void submitBrushAnswers(HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap) {
        // Sends the leftover answers for the current catalog and bank, with a constant 1 as the
        // third argument.
        postAction(new BrushAnswerRequest(brushAnswerMap, catalogId, 1,
                spreadData.getBankId()), new RequestCallback<RefreshQuestion>() {

            @Override
            public void onSuccess(RefreshQuestion result) {
                // Cleared whether the send succeeds or fails, so leftover answers get exactly one
                // attempt and cannot block loading.
                ExerciseCache.clearBrushAnswers();
                loadBrushQuestionIds();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                ExerciseCache.clearBrushAnswers();
                loadBrushQuestionIds();
            }
        });
    }

    /**
     * 加载试题ID列表
     */
    private void loadBrushQuestionIds() {
        // Question, answer and brush-answer caches are emptied before the request, so no page can
        // show data from an earlier session or node.
        ExerciseCache.clearQuestionCache();
        ExerciseCache.clearAnswerCache();
        ExerciseCache.clearBrushAnswers();
        // serialId is whatever the last response returned. loadNextKnowledge sets it to "" first,
        // so each new node asks for a fresh session.
        postAction(new BrushQuestionIdsRequest(catalogId, serialId, spreadData.getBankId(),
                        spreadData.getAnswerModle()),
                new RequestCallback<BrushQuestionIds>() {

                    @Override
                    public void onSuccess(BrushQuestionIds result) {
                        // A null result, a null ID list or an empty ID list all count as a failed
                        // load.
                        if (null != result && result.getQuestionIds() != null
                                && result.getQuestionIds().size() > 0) {

                            // 设置题目顺序
                            questionIds.clear();
                            questionIds.addAll(result.getQuestionIds());
                            // Stored before setupExercise runs, because the pager and all later
                            // database queries are keyed on this session ID.
                            serialId = result.getSerialId();
                            totalPageCount = questionIds.size();

                            // The condition holds only when the answer mode is 2. In that mode the
                            // answered count becomes the number of questions returned, e.g. 30 IDs
                            // give an answered count of 30.
                            if (1 != spreadData.getAnswerModle()
                                    && 2 == spreadData.getAnswerModle()) {
                                spreadData.setAnswerCount(totalPageCount);
                            }

                            // Called only after questionIds, serialId and totalPageCount are set,
                            // because setupExercise and initExercise read them.
                            setupExercise();
                        } else {
                            onLoadFailed();
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        // Shows the error message, then takes the same failure path as an empty
                        // response.
                        showMessage(error.getMessage());
                        onLoadFailed();
                    }
                }
        );
    }

    /**
     * Handles the save event by sending the exercise model's brush answers with the session ID.
     * The activity finishes whether the send succeeds or fails.
     */
    @ReceiveEvents(name = "SAVE_BRUSH_QUESTION_ANSWER")
    private void commitUserAnswer() {
        EventBus.removeStickyEvents(new String[]{"SAVE_BRUSH_QUESTION_ANSWER"});

        HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap = exercise.getBrushAnswerMap();
        // Shows the loading view without its text while the send is in progress.
        loadingView.setVisibility(View.VISIBLE);
        loadingTextView.setVisibility(View.GONE);
        saveUserAnswers(brushAnswerMap);
    }

    /**
     * Runs after each answer event. It records the current pager position for the result dialog,
     * then recomputes the correct and wrong counts by answer mode and redraws the progress.
     */
    @ReceiveEvents(name = "UPDATE_MENU_DATA")
    private void updateMenuData(Question result) {

        updateCurrentPosition();
        if (1 == spreadData.getAnswerModle()) {

            // Mode 1 recounts from the database: the changed answers of this session, for the
            // current user.
            WhereCondition cond = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                    .and("serialId", serialId).and("isAnswerChange", true);
            List<UserAnswer> answerList = new Select().from(UserAnswer.class).where(cond.getSelection(), cond.getSelectionArgs()).execute();
            List<Integer> questionIds = new ArrayList<>();

            for (UserAnswer answer : answerList) {
                if (answer.getAnswerState() != AnswerState.RIGHT) {
                    questionIds.add(answer.getQuestionId());
                }
            }
            // Correct is the baseline right count plus the changed answers that are right. Wrong
            // is the baseline answered count plus the changed answers, minus correct. For example,
            // a baseline of 5 right out of 8 with 4 changed answers, 1 of them not right, gives
            // correct 5+4-1=8 and wrong 8+4-8=4.
            correctCount = spreadData.getAnswerRightCount() + answerList.size() - questionIds.size();
            errorCount = spreadData.getAnswerCount() + answerList.size() - correctCount;
        } else if (2 == spreadData.getAnswerModle()) {
            UserAnswer answer = result.getUserAnswer();
            // Mode 2 adjusts the counts by one per event instead of recounting. Objective
            // questions move one unit from wrong to right, or back, only when their answer
            // changed.
            if (!result.isSubjectQuestion()) {
                if (result.isAnswerChange()) {
                    if (AnswerState.RIGHT == result.getUserAnswer().getAnswerState()) {
                        correctCount++;
                        errorCount--;
                    } else if (AnswerState.WRONG == result.getUserAnswer().getAnswerState()) {
                        correctCount--;
                        errorCount++;
                    }
                }
            } else {
                // For subject questions the counts move only when the new state differs from the
                // question's hasRight flag. Losing a right answer moves one from correct to wrong,
                // and gaining one moves it back.
                if (result.isHasRight() && answer.getAnswerState() != AnswerState.RIGHT) {
                    correctCount--;
                    errorCount++;
                } else if (!result.isHasRight() && answer.getAnswerState() == AnswerState.RIGHT) {
                    correctCount++;
                    errorCount--;
                }
            }
        }
        refreshProgress();
    }

    private void refreshProgress() {
        // Integer percentage of correct answers over the node's total question count, rounded
        // down. For example, 7 of 20 gives 35. The total must be nonzero, or the division throws.
        int rate = correctCount * 100 / spreadData.getTotalCount();
        // The progress bar is updated only for a rate above zero, so a rate of 0 leaves the bar at
        // its previous value.
        if (rate > 0) {
            correctRateView.setProgress(rate);
        }
        // The rate text uses the time.otf font from the app assets. The font is loaded again on
        // every refresh.
        Typeface face = Typeface.createFromAsset(AppHolder.getContext().getAssets(), "time.otf");
        totalCorrectRateText.setTypeface(face);

        SpannableString spanText = new SpannableString(rate + "%");
        // The number gets the large style and the last character, the percent sign, gets the small
        // style. In "35%", the span covers "35" and then "%".
        spanText.setSpan(new TextAppearanceSpan(AppHolder.getContext(), R.style.LargeSize), 0, spanText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TextAppearanceSpan(AppHolder.getContext(), R.style.SmallSize), spanText.length() - 1, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        totalCorrectRateText.setText(spanText, TextView.BufferType.SPANNABLE);
        // Both count labels use the same format string, filled with the correct count and the
        // wrong count.
        correctAnswerText.setText(AppHolder.getString(R.string.race_total_subject_count, String.valueOf(correctCount)));
        errorAnswerText.setText(AppHolder.getString(R.string.race_total_subject_count, String.valueOf(errorCount)));
    }

    private void saveUserAnswers(HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap) {
        // Sends the answers under the current session ID. The brush-answer cache is cleared only
        // on success, so after a failure the answers stay cached and fetchExercises sends them on
        // the next open.
        postAction(new SubmitAnswersRequest(serialId, brushAnswerMap),
                new RequestCallback<None>() {

                    @Override
                    public void onSuccess(None result) {
                        ExerciseCache.clearBrushAnswers();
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
    protected void setupExercise() {
        super.setupExercise();
        resultData.setTotalCount(spreadData.getTotalCount());
        resultData.setHasAnswerQuestionCount(spreadData.getAnswerCount());
        resultData.setCatalogTitle(catalogTitle);
        resultData.setHasAnswerQuestionRightCount(spreadData.getAnswerRightCount());
        // Baseline for the running counts: wrong is answered minus right. For example, 12 answered
        // with 9 right starts at 9 correct and 3 wrong.
        correctCount = spreadData.getAnswerRightCount();
        errorCount = spreadData.getAnswerCount() - spreadData.getAnswerRightCount();

        refreshProgress();
        timer.start();
    }

    @Override
    protected void initExercise() {
        // The adapter is built once, with a BrushQuestionFragment page template and the exercise's
        // display policy. Later loads only rebind the new IDs, totals and titles on the same
        // adapter.
        if (exerciseAdapter == null) {
            exerciseAdapter = new QuestionFragmentPagerAdapter(getActivity(), getChildFragmentManager(), new BrushQuestionFragment(),
                    questionIds, exercise.getShowPolity());

            // Answer mode 2 switches the adapter into its answer mode.
            exerciseAdapter.setSubjectiveExplain(2 == spreadData.getAnswerModle());
        }
        exerciseAdapter.setQuestionIds(questionIds);
        exerciseAdapter.setNextNodeTitle(spreadData.getNextKnowledgeTitle());
        exerciseAdapter.setTotalCount(totalPageCount);
        exerciseAdapter.setCatalogName(serialId);
        exerciseAdapter.setLastNode(spreadData.isLastKnowledge());

        // Setting the adapter is wrapped in a catch. An exception here is only printed, so the
        // rest of the header setup still runs.
        try {
            exercisePager.setAdapter(exerciseAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On the last node the next-node text is hidden and the finish button and title are
        // restyled. Otherwise the text names the next node.
        if (spreadData.isLastKnowledge()) {
            nextKnowledgeText.setVisibility(View.GONE);
            finishText.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.btn_submit_answer_selector));
            finishText.setTextColor(DialogStyleHelper.getColor(R.attr.color_note_has_zan));
            titleTipText.setText(getString(R.string.has_finish_all_knowledge_node));
        } else {
            nextKnowledgeText.setText(String.format(AppHolder.getString(R.string.next_knowledge_title),
                    spreadData.getNextKnowledgeTitle()));
        }
    }

    @Override
    protected void doBack() {
        // Back goes to the result dialog only when questions were loaded. With none loaded there
        // is nothing to summarize, so the activity finishes.
        if (null != questionIds && questionIds.size() > 0) {
            showResultDialog();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Builds the session summary from the changed answers in the database, then shows the dialog.
     * When no answers changed, resultData keeps its baseline values from setupExercise.
     */
    private void showResultDialog() {

        //获取答案
        WhereCondition cond = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("serialId", serialId).and("isAnswerChange", true);
        List<UserAnswer> list = new Select().from(UserAnswer.class).where(cond.getSelection(), cond.getSelectionArgs()).execute();
        if (null != list && list.size() > 0) {
            // This local list holds the IDs of changed answers that are not right. It hides the
            // questionIds field until the size check further down.
            List<Integer> questionIds = new ArrayList<>();
            for (UserAnswer answer : list) {
                if (answer.getAnswerState() != AnswerState.RIGHT) {
                    questionIds.add(answer.getQuestionId());
                }
            }
            if (1 == spreadData.getAnswerModle()) {
                Log.i(TAG, "UNDONE:" + list.size() + "_" + questionIds.size());
                // In mode 1 the right delta is the baseline right count plus the session's right
                // answers, minus the baseline stored in setupExercise. While spreadData is
                // unchanged this equals the session's right answers: 5 + (4-1) - 5 = 3.
                int rightChange = spreadData.getAnswerRightCount() + list.size() - questionIds.size() - resultData.getHasAnswerQuestionRightCount();
                // The answered delta is computed the same way and equals the number of changed
                // answers when the baseline is unchanged.
                int addChange = spreadData.getAnswerCount() + list.size() - resultData.getHasAnswerQuestionCount();
                resultData.setAddHasAnswerQuestionRight(rightChange);
                resultData.setAddHasAnswerQuestion(addChange);
            } else if (2 == spreadData.getAnswerModle()) {
                //获取试题
                WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                        .and("serialId", serialId);
                // Mode 2 pairs each stored question of this session with its changed answer, to
                // see which ones changed between right and not right.
                List<Question> questionList = new Select().from(Question.class).where(condition.getSelection(), condition.getSelectionArgs()).execute();

                List<UserAnswer> addRight = new ArrayList<>();
                List<UserAnswer> addError = new ArrayList<>();
                if (null != questionList && questionList.size() > 0) {
                    for (Question qes : questionList) {
                        for (UserAnswer answer : list) {
                            if (qes.getQuestionId() == answer.getQuestionId()) {
                                // Subject questions follow the same rule as updateMenuData. The
                                // hasRight flag with a non-right answer counts as a new error, and
                                // no flag with a right answer counts as a new right one.
                                if (qes.isSubjectQuestion()) {
                                    if (qes.isHasRight() && answer.getAnswerState() != AnswerState.RIGHT) {
                                        addError.add(answer);
                                        break;
                                    } else if (!qes.isHasRight() && answer.getAnswerState() == AnswerState.RIGHT) {
                                        addRight.add(answer);
                                    }
                                    break;
                                } else {
                                    // Objective questions count only when their answer changed.
                                    // The hasRight flag decides whether the change counts as right
                                    // or as an error.
                                    if (qes.isAnswerChange()) {
                                        if (qes.isHasRight()) {
                                            addRight.add(answer);
                                            break;
                                        } else {
                                            addError.add(answer);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                // Net right delta: the baseline right count plus new rights, minus new errors,
                // minus the stored baseline. For example, 9 + 2 - 1 - 9 = 1.
                int rightCount = spreadData.getAnswerRightCount() + addRight.size() - addError.size() - resultData.getHasAnswerQuestionRightCount();
                resultData.setAddHasAnswerQuestionRight(rightCount);
                Log.i(TAG, "HASDONE:" + rightCount);
            }

            // Correct is the number of changed answers that are right. The error ID list and the
            // elapsed time in milliseconds complete the summary.
            resultData.setCorrectSubjectCount(list.size() - questionIds.size());
            resultData.setmErrorQuestionIds(questionIds);
            resultData.setCostTime(timerView.getCountDownTime() * 1000);

            // Compares the number of loaded questions with the counts just stored in resultData.
            if (this.questionIds.size() == resultData.getCorrectSubjectCount() + resultData.getmErrorQuestionIds().size()) {
                showMessage(getString(R.string.finish_brush_question_exercise));
            }
        }

        // The dialog calls back into this fragment through ResultActionListener and shares the
        // session timer.
        DialogUtils.showDialog(getActivity().getSupportFragmentManager(),
                new DialogUtils.DialogBuilder<DialogFragment>() {

                    @Override
                    public DialogFragment build() {
                        BrushResultFragmentDialog dialog = BrushResultFragmentDialog.newInstance(resultData);
                        dialog.setResultListener(BrushQuestionExerciseFragment.this);
                        dialog.setStateCallback(timer);
                        return dialog;
                    }
                }, "BrushResultFragmentDialog");
    }

    /**
     * Intentionally empty: all question IDs arrive in one response, so no paging request is
     * needed.
     */
    @Override
    protected void loadMoreQuestions() {

    }

    @Override
    public void onContinueClick() {
        if (null != questionIds && questionIds.size() > 0) {
            // Returns to the position saved by updateCurrentPosition. That position is one past
            // the pager index.
            exercisePager.setCurrentItem(resultData.getCurQuestionPosition());
        }
    }

    @Override
    public void onErrorQuestionsClick(final List<Integer> errorQuestionIds) {
        // Resets the wrong questions so they can be answered again, on a background thread. A null
        // or empty list does nothing.
        if (null != errorQuestionIds && errorQuestionIds.size() > 0) {
            loadMoreProgress.show();
            new SafeAsyncTask<Void>() {

                @Override
                public Void call() throws Exception {
                    WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                            .and("serialId", serialId);
                    List<Question> questionList = new Select().from(Question.class).where(condition.getSelection(), condition.getSelectionArgs()).execute();

                    List<Integer> errorIds = new ArrayList<>();
                    if (null != questionList && questionList.size() > 0) {
                        // The map is emptied before saving new selections, so only the selections
                        // from this reset can be put back later.
                        optionSelectsMap.clear();
                        ActiveAndroid.beginTransaction();

                        // All writes to questions go in one transaction. Every question in the
                        // error list is marked as not newly answered.
                        for (Question qes : questionList) {

                            if (errorQuestionIds.contains(qes.getQuestionId())) {
                                // Objective questions move their sub-question option selections
                                // into optionSelectsMap and then clear them, so the page shows the
                                // question unanswered.
                                if (!qes.isSubjectQuestion()) {
                                    List<SubQuestion> subQestion = qes.getSubQuestions();
                                    if (subQestion != null && subQestion.size() > 0) {
                                        for (int i = 0; i < subQestion.size(); i++) {
                                            if (subQestion.get(i).getOptionSelects() != null && subQestion.get(i).getOptionSelects().size() > 0) {
                                                List<Boolean> selects = new ArrayList<Boolean>();
                                                selects.addAll(subQestion.get(i).getOptionSelects());
                                                Map<Integer, List<Boolean>> map = optionSelectsMap.get(qes.getQuestionId());
                                                if (map == null) {
                                                    map = new HashMap<Integer, List<Boolean>>();
                                                }
                                                map.put(i, selects);
                                                optionSelectsMap.put(qes.getQuestionId(), map);
                                            }
                                            subQestion.get(i).setOptionSelects(null);
                                        }
                                    }

                                } else {
                                    // Subject questions keep their stored content. Their IDs are
                                    // collected so that their answers are left alone in the next
                                    // pass.
                                    errorIds.add(qes.getQuestionId());
                                }
                                qes.setNewAnswerDone(false);
                                qes.save();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                        ActiveAndroid.endTransaction();
                    }

                    // Every answer of this session except those of subject questions in the list
                    // has its checks cleared and its explanation hidden. This includes answers to
                    // questions outside the error list.
                    final List<UserAnswer> answerList = new Select().from(UserAnswer.class).where(condition.getSelection(), condition.getSelectionArgs()).execute();
                    if (null != answerList && answerList.size() > 0) {
                        ActiveAndroid.beginTransaction();
                        for (UserAnswer answer : answerList) {
                            if (!errorIds.contains(answer.getQuestionId())) {
                                for (UserAnswer.SubUserAnswer subAnswer : answer.getSubUserAnswers()) {
                                    subAnswer.clearChecks();
                                }
                                answer.setShowExplanation(false);
                                answer.save();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                        ActiveAndroid.endTransaction();
                    }
                    return null;
                }

                @Override
                protected void onSuccess(Void result) throws Exception {
                    super.onSuccess(result);
                    loadMoreProgress.hide();

                    // Once the database is reset, the dialog is opened with the wrong-question IDs
                    // and the session ID. The cast requires the caller to have passed an
                    // ArrayList.
                    DialogUtils.showDialog(getActivity().getSupportFragmentManager(),
                            new DialogUtils.DialogBuilder<DialogFragment>() {

                                @Override
                                public DialogFragment build() {
                                    return CleanErrorQuestionDialog.newInstance((ArrayList<Integer>) errorQuestionIds, serialId);
                                }
                            }, "CleanErrorQuestionDialog");
                }
            }.execute();

        }
    }

    @ReceiveEvents(name = "SHOW_BRUSH_QUESTION_RESULT_DIALOG")
    private void showBrushQuestionResultDialog(final BrushResult brushResult) {
        new SafeAsyncTask<Void>() {

            @Override
            public Void call() throws Exception {
                WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                        .and("serialId", serialId);

                List<UserAnswer> answers = new Select().from(UserAnswer.class).where(condition.getSelection(), condition.getSelectionArgs()).execute();
                if (null != answers && answers.size() > 0)
                {
                    ActiveAndroid.beginTransaction();
                    for (UserAnswer answer : answers) {
                        answer.setShowExplanation(true);
                        answer.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                }

                List<Question> questions = new Select().from(Question.class).where(condition.getSelection(), condition.getSelectionArgs()).execute();
                if (null != questions && questions.size() > 0) {
                    ActiveAndroid.beginTransaction();
                    for (Question question : questions) {

                        // Only questions listed in brushResult are marked and restored. Every
                        // question is saved either way.
                        if (null != brushResult && brushResult.getQuestionIds() != null && brushResult.getQuestionIds().contains(question.getQuestionId())) {
                            if (null != optionSelectsMap && optionSelectsMap.size() > 0 && optionSelectsMap.get(question.getQuestionId()) != null) {
                                List<SubQuestion> subQestion = question.getSubQuestions();
                                if (subQestion != null && subQestion.size() > 0)
                                {
                                    for(int i=0;i < subQestion.size();i++)
                                    {
                                        if(optionSelectsMap != null && optionSelectsMap.size() > 0 && optionSelectsMap.get(question.getQuestionId()) != null
                                                && optionSelectsMap.get(question.getQuestionId()).get(i) != null)
                                        {
                                            // A saved selection is put back only where the
                                            // sub-question's selection list is null, so selections
                                            // made since the reset are kept.
                                            if(subQestion.get(i).getOptionSelects() == null) {
                                                subQestion.get(i).setOptionSelects(optionSelectsMap.get(question.getQuestionId()).get(i));
                                            }
                                        }
                                    }
                                }
                            }
                            question.setNewAnswerDone(true);
                        }
                        question.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                }
                return null;
            }

            @Override
            protected void onSuccess(final Void result) throws Exception {
                super.onSuccess(result);
                setFavouriteBg();
                // The cleaned and remaining counts are shown only when at least one question was
                // cleaned.
                if (null != brushResult && 0 < brushResult.getCleanedCount()) {
                    String msg = String.format(getResources()
                            .getString(R.string.clean_error_question_result), brushResult.getCleanedCount(), brushResult.getRemainCount());
                    showMessage(msg);
                }

                // Setting the same adapter again makes the pager rebuild its pages from the
                // updated database. Restoring currentPosition keeps the user on the same question.
                exercisePager.setAdapter(exerciseAdapter);
                exercisePager.setCurrentItem(currentPosition);

            }
        }.execute();

        // Runs on the main thread right after the task is started. The result dialog therefore
        // opens without waiting for the database updates above.
        showResultDialog();
    }

    @Override
    protected void onNextKnowledge() {
        // Preview nodes go through the bank-purchase offer first. Other nodes load the next node
        // directly.
        if (spreadData.isPreview()) {
            showBankOpenDialog();
        } else {
            loadNextKnowledge();
        }
    }


    /**
     * 预览结束，提示开通题库
     */
    private void showBankOpenDialog() {
        postAction(new CourseInfoRequest(AssistModule.INSTANCE.getUserState().getCourseId()),
                new RequestCallback<CourseInfo>() {

                    @Override
                    public void onSuccess(final CourseInfo info) {
                        DialogUtils.showDialog(getChildFragmentManager(),
                                new DialogUtils.DialogBuilder<DialogFragment>() {

                                    @Override
                                    public DialogFragment build() {
                                        String title = getString(R.string.preview_question_finish);
                                        // The sale price is divided by 100 as a float before
                                        // formatting. For example, 1990 is formatted from "19.9".
                                        PriceStrategy strategy = info.getPriceStrategy();
                                        String priceInfo = "";
                                        if (null != strategy) {
                                            long price = strategy.getSalePrice();
                                            priceInfo = getString(R.string.bank_open_price, NetworkUtils.formatPrice(String.valueOf(price / 100f)),
                                                    spreadData.getOpenTimeUnit());
                                        }
                                        final CommenNotifyDialog dialog = CommenNotifyDialog
                                                .newInstance(
                                                        com.nd.android.lesson.R.attr.ic_dia_fee_bank_lock,
                                                        "", title, priceInfo);

                                        dialog.setConfirmListener(new CommenNotifyDialog.OnConfirmListener() {

                                            @Override
                                            public void onConfirm() {
                                                // Confirming starts the payment flow and then
                                                // dismisses the dialog with state loss allowed.
                                                startCoursePay(info);
                                                dialog.dismissAllowingStateLoss();
                                            }
                                        });
                                        return dialog;
                                    }
                                }, "");
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
    }

    private void startCoursePay(CourseInfo info) {
        // Copies the course's price strategy and identifiers into the payment request, flagged as
        // opening the bank.
        CoursePayInfo payInfo = new CoursePayInfo();
        PriceStrategy price = info.getPriceStrategy();
        payInfo.setPriceStrategy(price);
        payInfo.setType(info.getType());
        payInfo.setBuyChapterIds(info.getBuyChapterIds());
        payInfo.setCourseId(info.getCourseId());
        payInfo.setCourseTitle(info.getTitle());
        payInfo.setProductType(info.getProductType());
        payInfo.setOpenBank(true);
        // With a price strategy, one all-course chapter at the sale price is added as the default
        // purchase option. Without one, no chapters are set.
        if (null != price) {
            payInfo.setHasPackage(price.isHasPackage());
            // 添加默认的章节购买信息
            Chapter chapter = new Chapter();
            chapter.setIsAll(true);
            chapter.setTitle(getString(com.nd.android.lesson.R.string.all_course));
            chapter.setPrice(price.getSalePrice());
            List<Chapter> cheateFalse = new ArrayList<Chapter>();
            cheateFalse.add(chapter);
            payInfo.setChapters(cheateFalse);
        }
        PayDialogFragment.show(getActivity(), payInfo);
    }

    @ReceiveEvents(name = "COURSE_OPEN_SUCCESS")
    private void afterOpenCourse() {
        EventBus.removeStickyEvents(new String[]{"COURSE_OPEN_SUCCESS"});
        EventBus.post("COURSE_BRUSH_OPEN_SUCCESS");
        // the bank is open: the nodes still to come in this session are no longer previews
        if (spreadData.getNodeLevelData() != null) {
            for (AnswerSpreadData node : spreadData.getNodeLevelData()) {
                node.setPreview(false);
            }
        }

        loadNextKnowledge();
        DialogUtils.showDialog(getActivity().getSupportFragmentManager(),
                new DialogUtils.DialogBuilder<DialogFragment>() {

                    @Override
                    public DialogFragment build() {
                        return CommenNotifyDialog.newInstance(com.nd.android.lesson.R.attr.ic_pay_success,
                                AppHolder.getString(com.nd.android.lesson.R.string.bank_open_success),
                                AppHolder.getString(com.nd.android.lesson.R.string.please_plan_study_time), "");
                    }
                }, "");
    }

    private void loadNextKnowledge() {
        // Takes the next node from spreadData's node list, copies it in place and removes it from
        // the list. Each call therefore moves on by one node, and with an empty list nothing
        // happens.
        List<AnswerSpreadData> nextLevels = spreadData.getNodeLevelData();
        if (nextLevels != null && nextLevels.size() > 0) {
            setActionsEnabled(false);

            // The session ID is reset so that loadBrushQuestionIds asks the server for a new
            // session for the new node.
            serialId = "";
            spreadData.cloneData(nextLevels.get(0));
            nextLevels.remove(0);
            // The catalog ID and title are refreshed from the copied node before the questions
            // load, because the requests and resultData read these fields.
            catalogId = spreadData.getCatalogId();
            catalogTitle = spreadData.getTitle();
            nextKnowledgeTitle.setText(spreadData.getTitle());

            animateHeader(false);
            // Reloads through the base class, which restarts the fetch, send and load sequence for
            // the new node.
            this.loadExercises();

            EventBus.post("refresh_question_change");
            loadDefaultAd();
        }
    }

    private void updateCurrentPosition() {
        // Stored one past the pager index. onContinueClick passes this value straight back to
        // setCurrentItem.
        resultData.setCurQuestionPosition(exercisePager.getCurrentItem() + 1);
    }
}
