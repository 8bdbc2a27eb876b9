/*
 * Runs a timed paper exercise in a pager of PaperQuestionFragment pages, and can switch into a
 * mode for grading subjective answers. loadData checks the network, prepares raceContinueState for
 * answering modes and installs the adapter. resetState then either fetches PaperInfo from the
 * server through restartExercise or resumes from locally held question ids. raceContinueState is
 * shared across the lifecycle: it holds the countdown, a 1-based question position, the exercise
 * type and the last PaperInfo, and it is saved on stop, while preparing and after a commit. A
 * commit either narrows the pager to the subjective questions the server returns or, when none
 * come back, relaunches the paper.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.CheckSubjectiveRequest;
import com.up91.android.exercise.action.CommitUserAnswerRequest;
import com.up91.android.exercise.action.PaperInfoRequest;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.util.PaperRecorder;
import com.up91.android.exercise.view.common.ExerciseStatistics;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.exercise.RaceExercise;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unused")
public class PaperExerciseFragment extends BaseRaceExerciseFragment implements AdapterView.OnItemClickListener {

    /**
     * Read from the "PAPER" argument; its id is the serialId filter for the local Question
     * queries, part of the commit payload and the id of the relaunched paper.
     */
    Paper paper;
    /**
     * Latest PaperInfo, either from the server in restartExercise or restored from
     * raceContinueState when explain mode resumes; its score list goes into commits and it is
     * handed to the answer card.
     */
    private PaperInfo paperInfo;
    /**
     * 是否在讲解模式
     */
    private boolean inExplainMode;
    /**
     * Filled only from a successful PaperInfo response and passed to every question page; it stays
     * null until then.
     */
    List<QuestionScore> questionScores;

    /**
     * The bundle must carry whatever ExerciseLauncher.parseExercise reads plus a serializable
     * "PAPER" entry.
     */
    public static PaperExerciseFragment newInstance(Bundle bundle) {
        PaperExerciseFragment fragment = new PaperExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true only when an exercise was parsed; a missing paper is tolerated here and just
     * skips the recording step.
     */
    @Override
    protected boolean reloadArgs() {
        Bundle bundle = getArguments();
        exercise = ExerciseLauncher.parseExercise(bundle);
        paper = (Paper) bundle.getSerializable("PAPER");
        if (paper != null) {
            initViews();
        }
        return exercise != null;
    }

    /**
     * Touches no views; it only records the paper id and bank id through PaperRecorder.
     */
    private void initViews() {
        PaperRecorder.record(
                paper.getPaperId(),
                paper.getBankId(),
                2);
    }

    /**
     * showLoading runs first so that either the error screen or the pager replaces it; when
     * offline it returns before statistics are recorded and before any adapter exists.
     */
    @Override
    protected void loadData() {

        showLoading();

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showError(true, null);
            return;
        }
        ExerciseStatistics.record(AssistModule.INSTANCE.getUserState().getCourseId(), exercise.getRaceId());

        // Only answering modes build or restore the continue state here, so in other modes
        // raceContinueState stays whatever it was already.
        if (exercise.getExerciseType().isResponse()) {
            prepareQuestions();
        }

        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Stores the position of the last page built, which is not necessarily the page on
                // screen.
                currentPosition = position;
                QuestionParam param = new QuestionParam(exercise.getCourseId(),
                        position, questionIds, originalQuestionIds,
                        exercise.getShowPolity(), null, raceContinueState, exercise.getExerciseType());
                // The paper id as a string, matching the serialId used when local questions are
                // queried.
                param.setSerialId(String.valueOf(paper.getPaperId()));
                param.setQuestionScoreList(questionScores);
                return PaperQuestionFragment.newInstance(param);
            }
        };
        exercisePager.setAdapter(pagerAdapter);
        // Runs after the adapter is set, so loadQuestions and setCurrentItem in resetState act on
        // a pager that already has pages.
        resetState();
    }

    @Override
    protected void prepareQuestions() {
        raceContinueState = ExerciseCache.getRaceContinueState();

        if (raceContinueState == null) {
            if (exercise.getExerciseType().isNormalResponse()) {
                raceContinueState = new RaceContinueState(exercise.getRace());
                raceContinueState.setCountDownTime(exercise
                        .getRace().getCompletionSeconds());
                raceContinueState.setExerciseTitle(exercise.getRace().getTitle());
            }
        } else if (raceContinueState.getExerciseType() != null
                && raceContinueState.getExerciseType().isPaperExplain()) {
            // Assumes the parsed exercise is a RaceExercise; the type and show policy are both
            // switched so the pages render explain mode.
            RaceExercise raceExercise = (RaceExercise) exercise;
            raceExercise.setExerciseType(ExerciseType.PAPER_EXPLAIN);
            raceExercise.initShowPolicy(ExerciseType.PAPER_EXPLAIN);
            inExplainMode = true;
            paperInfo = raceContinueState.getLastPaperInfo();
            // The stored countdown is divided by 1000 before formatting, so a stored 90000
            // displays as 90 seconds.
            timerView.setText(NetworkUtils.formatDuration(raceContinueState
                    .getCountDownTime() / 1000L));
        } else if (exercise.getExerciseType() == ExerciseType.RACE_NORMAL_RESPONSE) {
            raceContinueState.setCountDownTime(exercise.getRace()
                    .getCompletionSeconds());
        }

        // Persisting here lets a later launch take the cached branch; the paper is also remembered
        // as the last one in progress for this user and class.
        raceContinueState.save();
        saveLastDoingPaper(paper);
    }


    @Override
    protected void resetState() {
        if (exercise.getExerciseType().isResponse()) {
            restartExercise();
        } else {
            List<Integer> localIds = exercise.getLocalQuestionIds();
            if (localIds != null && localIds.size() > 0) {
                if (exercise.getExerciseType().isPaperExplain()) {
                    loadQuestions(localIds);

                    if (raceContinueState != null) {
                        int position = raceContinueState.getQuestionPosition();
                        // The same saved position is used both in the hint text and as the pager
                        // index.
                        showMessage(getResources().getString(
                                R.string.continue_to_set_subject_score, position));
                        exercisePager.setCurrentItem(position - 1);
                    }
                } else {
                    checkSubjectiveAnswers(localIds);
                }
            } else {
                restartExercise();
            }
        }
    }

    @Override
    protected void restartExercise() {
        // 在数据请求之前先清理掉可能存在的老数据缓存
        ExerciseCache.clearAll();
        // 判断是否在做题模式
        final boolean inResponse = exercise.getExerciseType().isResponse();
        if (exercise.getExerciseType() == ExerciseType.RACE_NORMAL_RESPONSE) {
            ExerciseCache.clearRaceState();
        }

        int position = 0;
        if (raceContinueState != null) {
            position = raceContinueState.getQuestionPosition();
        }
        postAction(
                new PaperInfoRequest(exercise.getRaceId(), inResponse, position, exercise.getExerciseType().isExplain()),
                new RequestCallback<PaperInfo>() {
                    @Override
                    public void onSuccess(PaperInfo response) {
                        // Only a non-null response with at least one question id counts as
                        // success; anything else shows a retry screen, and the retry runs
                        // restartExercise again, clearing the cache again.
                        if (response != null) {
                            paperInfo = response;
                            if(paperInfo != null){
                                questionScores = paperInfo.getQuestionScoreList();
                            }
                            List<Integer> serverIds = response.getQuestionIds();
                            if (serverIds != null && serverIds.size() > 0) {
                                loadQuestions(serverIds);
                                // For a continued response, finishExercise moves the pager back to
                                // the saved position once answers exist.
                                if (exercise.getExerciseType().isContinueResponse()) {
                                    finishExercise();
                                }
                                // The exercise keeps the server's id list, which resetState later
                                // reads back as local ids.
                                exercise.setQuestionIds(serverIds);
                                return;
                            }
                        }
                        showError(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading();
                                PaperExerciseFragment.this.restartExercise();
                            }
                        });

                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        showError(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading();
                                PaperExerciseFragment.this.restartExercise();
                            }
                        });
                    }
                }
        );
    }

    @Override
    protected void loadQuestions(List<Integer> qIds) {
        super.loadQuestions(qIds);
        if (exercise.getExerciseType().isResponse()) {
            timerView.startCountDown(raceContinueState.getCountDownTime());
        }
    }

    @Override
    protected void prepareExplainPage() {
        WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("serialId", paper.getPaperId());
        List<Question> ownQuestions = new Select()
                .from(Question.class)
                .where(condition.getSelection(), condition.getSelectionArgs())
                .execute();

        // 只保留主观题，按原有顺序
        List<Integer> subjectQuestionIds = new ArrayList<>();
        for (Question q : ownQuestions) {
            if (q.isSubjectQuestion()) {
                subjectQuestionIds.add(q.getQuestionId());
            }
        }
        for (int i = 0; i < originalQuestionIds.size(); ++i) {
            if (subjectQuestionIds.contains(originalQuestionIds.get(i))) {
                questionIds.add(originalQuestionIds.get(i));
            }
        }
    }

    @Override
    protected void finishExercise() {
        if (!exercise.isTimeOut()) {
            List<UserAnswer> answers = ExerciseCache.getUserAnswers();

            //删除不作答的userAnswer
            for(Iterator<UserAnswer> iterator = answers.iterator(); iterator.hasNext();){
                UserAnswer answer = iterator.next();
                if(answer.getAnswerState() == AnswerState.NONE){
                    iterator.remove();
                }
            }

            if (answers != null && answers.size() > 0) {
                // A saved position of 0 is raised to 1, so the hint shows 1 and the pager moves to
                // index 0; the pager index is always the 1-based position minus one.
                int position = raceContinueState.getQuestionPosition();
                if (position == 0) {
                    position++;
                }
                showMessage(getResources().getString(R.string.continue_to_finish_paper_exercise, position));
                exercisePager.setCurrentItem(position - 1);
            }
        }
    }

    @Override
    protected void checkSubjectiveAnswers(final List<Integer> questionIds) {
        if (questionIds != null && questionIds.size() > 0) {
            postAction(new CheckSubjectiveRequest(exercise.getRaceId(), (ArrayList<Integer>) questionIds),
                new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (response != null && response) {
                            restartExercise();
                        } else {
                            showRetryDialog(questionIds);
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showRetryDialog(questionIds);
                    }
                });
        }
    }

    /**
     * Each retry shows loading and re-sends the same ids, so the loop continues until the server
     * replies true.
     */
    private void showRetryDialog(final List<Integer> questionIds) {
        showError(false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        checkSubjectiveAnswers(questionIds);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (raceContinueState != null && exercise.getExerciseType().isResponse()) {
            if (timerView != null) {
                timerView.startCountDown(raceContinueState.getCountDownTime());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (raceContinueState != null && exercise.getExerciseType().isResponse()) {
            if (timerView != null) {
                raceContinueState.setCountDownTime(timerView.getCountDownTime() * 1000); // 转为毫秒
                raceContinueState.save();
                timerView.stopCountDown();
            }
        }
    }

    @Override
    protected void commitUserAnswer(final CommitDialogType dialogType) {
        EventBus.removeStickyEvents("COMMIT_USER_ANSWER");
        progressLoadMore.show();
        final ArrayList<QuestionScore> scoreList = paperInfo != null ?
                (ArrayList<QuestionScore>)paperInfo.getQuestionScoreList() :
                null;
        postAction(
                new CommitUserAnswerRequest(
                        exercise.getRaceId(),
                        exercise.getPaperRequesAnswer(paper.getPaperId()),
                        scoreList,
                        inExplainMode
                ),
                new RequestCallback<ArrayList<Integer>>() {
                    @Override
                    public void onSuccess(ArrayList<Integer> response) {
                        progressLoadMore.hide();
                        // Set on every successful reply, so the answer card and submitExercise
                        // treat the paper as graded or being graded from then on.
                        inExplainMode = true;

                        if (timerView != null) {
                            timerView.stopCountDown();
                        }
                        // A non-empty reply lists the subjective question ids still to grade; an
                        // empty one means the paper is finished.
                        if (response != null && response.size() > 0) {
                            int currentQuestionId = -1;
                            if (PaperExerciseFragment.this.raceContinueState != null) {
                                PaperExerciseFragment.this.raceContinueState
                                        .setCountDownTime(timerView.getCountDownTime() * 1000); // 转为毫秒
                                // Saving the type as PAPER_EXPLAIN together with paperInfo is what
                                // lets prepareQuestions restore grading mode on the next launch.
                                PaperExerciseFragment.this.raceContinueState.setExerciseType(ExerciseType.PAPER_EXPLAIN);
                                raceContinueState.setLastPaperInfo(paperInfo);
                                raceContinueState.save();
                                // The saved position is 1-based, so position - 1 indexes the
                                // current list; a position of 1 or less leaves the id at -1.
                                if (raceContinueState.getQuestionPosition() - 1 > 0) {
                                    currentQuestionId = PaperExerciseFragment.this.questionIds
                                            .get(raceContinueState
                                                    .getQuestionPosition() - 1);
                                }
                            }
                            // Rebuilds questionIds as the returned ids in original order. For
                            // example, originals [5, 6, 7, 8] with a saved position of 3 give
                            // current id 7; a reply of [6, 7] then yields [6, 7] and index 1. When
                            // the id was not kept, indexOf returns -1.
                            PaperExerciseFragment.this.questionIds.clear(); // 先清空
                            for (int i = 0; i < originalQuestionIds.size(); ++i) {
                                if (response.contains(originalQuestionIds.get(i))) {
                                    PaperExerciseFragment.this.questionIds.add(originalQuestionIds.get(i));
                                }
                            }
                            int currentQuestionIndex = PaperExerciseFragment.this.questionIds
                                    .indexOf(currentQuestionId);
                            // Setting the adapter again makes the pager rebuild its pages against
                            // the narrowed list.
                            exercisePager.setAdapter(pagerAdapter);
                            exercisePager.setCurrentItem(currentQuestionIndex);

                            EventBus.post("SUBJECTIVE_EXPLAIN_MODE");
                            initStubViews();
                        } else {
                            // Marks the continue state as committed before the race state is
                            // cleared, then refreshQuestion relaunches the paper.
                            if (PaperExerciseFragment.this.raceContinueState != null) {
                                PaperExerciseFragment.this.raceContinueState.setCommit(true);
                                PaperExerciseFragment.this.raceContinueState.save();
                            }
                            ExerciseCache.clearRaceState();
                            ExerciseCache.markCommitted();
                            isLoaded = true;

                            refreshQuestion();
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        progressLoadMore.hide();
                        showMessage(error.getMessage());
                    }
                });
    }

    private void initStubViews() {

        DialogUtils.showDialog(this.getActivity().getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return CommonDialogFragment.newInstance(getString(R.string.tip),
                        getString(R.string.commit_subjective_tip),
                    getString(R.string.i_know), null);
            }
        } , "answercard_dialog");
    }

    @Override
    protected void refreshQuestion() {
        showMessage(
                getResources().getString(R.string.tip_finish_commit_success)
        );

        //清除最近未做完的paper的本地缓存
        String TAG = "PEPER_LAST_DOING_";
        String userId = String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
        String classId = String.valueOf(AssistModule.INSTANCE.getUserState().getCourseId());
        // For example, user "u1" and class "c2" give "PEPER_LAST_DOING_u1_c2".
        String key = TAG + userId + "_" + classId;
        ObjectCache<String, Paper> lastPaperCache = new ObjectCache<>(AppHolder.getContext(), TAG, Paper.class);
        lastPaperCache.remove(key);

        Paper committedPaper = new Paper();
        committedPaper.setPaperId(paper.getPaperId());
        committedPaper.setTitle(paper.getTitle());
        committedPaper.setCompletionSeconds(paper.getCompletionSeconds());
        ExerciseLauncher.launch(getActivity(), committedPaper);
        getActivity().finish();
    }

    @Override
    protected void doBack() {
        if (exercise != null && exercise.getExerciseType().isRaceResponse()
                && exercise.isStartResponse()) {
            exercise.showCommitDialogFragment(CommitDialogType.QUIT, getActivity(), questionIds.size(),
                    R.string.quit, R.string.tip_paper_quit,
                    R.string.tip_paper_quit_complete);
        } else if (exercise != null && exercise.getExerciseType().isPaperExplain()) {
            // The graded list is taken once, when back is pressed, not when the dialog is built.
            final List<UserAnswer> answers = getGradedSubjectiveAnswers();

            DialogUtils.showDialog(this.getChildFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    String body = "";
                    // All questions graded shows the plain exit text; otherwise the ungraded count
                    // is formatted in, so 5 subjective questions with 3 graded show 2.
                    if(answers != null && answers.size() > 0 && answers.size() == questionIds.size()){
                        body = getString(R.string.exit_subject_grade);
                    }else{
                        body = String.format(getString(R.string.sure_to_exit_subject_grade), questionIds.size() - answers.size());
                    }
                    CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(
                            getString(R.string.tip_title),
                            body,
                            getString(R.string.cancel),
                            getString(R.string.dialog_positive)
                    );
                    dialogFragment.setListener(new CommonDialogFragment.OnDialogButtonListener() {
                        // The left callback is empty; only the right button finishes the activity.
                        @Override
                        public void onLeftBtnCallBack() {

                        }

                        @Override
                        public void onRightBtnCallBack() {
                            getActivity().finish();
                        }
                    });
                    return dialogFragment;
                }
            }, "commit_dialog");
        } else if (getActivity() != null) {
            getActivity().finish();
        }
        // Runs on every back press, including when a dialog is shown and the user later cancels
        // it.
        ExerciseCache.clearPaperState();
    }

    @Override
    protected void showAnswerCard() {

        DialogUtils.showDialog(this.getActivity().getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return PaperAnswerCardDialogFragment.newInstance(
                        exercise.getExerciseType(),
                        exercise.getDataPolity(),
                        originalQuestionIds.size(),
                        exercisePager.getCurrentItem(),
                        paperInfo,
                        inExplainMode
                );
            }
        }, "answercard_dialog");
    }

    private void saveLastDoingPaper(Paper paper) {
        // The key combines the tag, user id and class id, so each user and class keeps one last
        // paper, and a new save replaces the old one.
        String TAG = "PEPER_LAST_DOING_";
        String userId = String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
        String classId = String.valueOf(AssistModule.INSTANCE.getUserState().getCourseId());
        String key = TAG + userId + "_" + classId;
        new ObjectCache<String, Paper>(AppHolder.getContext(), TAG, Paper.class).put(key, paper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerView != null) {
            timerView.stopCountDown();
        }
    }

    @Override
    public void onTimeOut(View timeView) {
        exercise.setTimeOut(true);
        if (exercise != null && getActivity() != null && questionIds != null) {
            exercise.showCommitDialogFragment(CommitDialogType.TIME_OUT_USER_COMMIT, getActivity(),
                    questionIds.size(), R.string.commit, 0,
                    R.string.tip_paper_exercise_time_out);
        }
    }

    @Override
    public void onCancelClick(View view) {
    }

    @Override
    protected void submitExercise() {
        if (inExplainMode) {
            final List<UserAnswer> answers = getGradedSubjectiveAnswers();

            DialogUtils.showDialog(this.getChildFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    String text;
                    // The answers list is never null, so this picks the counting text whenever the
                    // graded count differs from questionIds: 4 questions with 1 graded show 3, and
                    // none graded shows 4.
                    if(questionIds != null && answers != null && (answers.isEmpty() || answers.size() != questionIds.size())){
                        text = String.format(
                                getString(R.string.sure_to_commit_subject_grade),
                                questionIds.size() -(answers == null ? 0 : answers.size())
                        );
                    }else{
                        text = getString(R.string.commit_subject_grade);
                    }
                    return CommonDialogFragment.newInstance(
                            getString(R.string.tip_title),
                            text,
                            getString(R.string.cancel),
                            getString(R.string.dialog_positive)
                    );
                }
            }, "commit_dialog");
        } else {
            super.submitExercise();
        }
    }

    @ReceiveEvents(name = "DIALOG_RIGHT_CLICK")
    private void commitSubjectGrade() {
        commitUserAnswer(CommitDialogType.CLICK_COMMIT);
    }

    @ReceiveEvents(name = "UPDATE_SUBJECT_ANSWER_DATA")
    private void updateRaceContinueStatus(int questionPosition) {
        if(raceContinueState != null && raceContinueState.getQuestionPosition() != exercisePager.getCurrentItem() + 1) {
            raceContinueState.setQuestionPosition(exercisePager.getCurrentItem() + 1);
            raceContinueState.save();
        }
    }

    private List<UserAnswer> getGradedSubjectiveAnswers() {

        // 已评分的主观题作答
        WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("serialId", paper.getPaperId());
        List<Question> ownQuestions = new Select()
                .from(Question.class)
                .where(condition.getSelection(), condition.getSelectionArgs())
                .execute();
        List<UserAnswer> answerList = new ArrayList<>();
        if (ownQuestions != null && ownQuestions.size() > 0) {
            for (Question q : ownQuestions) {
                if (q.isSubjectQuestion()
                        && q.getUserAnswer() != null
                        && q.getUserAnswer().isAnswerChange()) {
                    answerList.add(q.getUserAnswer());
                }
            }
        }
        return answerList;
    }

}
