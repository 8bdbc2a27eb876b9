/*
 * A single shared proxy that init registers with ExamManager as the exam scene and state listener.
 * Data and UI hooks are forwarded to the current ExamAbstractImpl policy, while control calls such
 * as start, continue, card and commit go straight to ExamManager. init or setExamPolicy must run
 * before any hook is used. Many hooks call the policy without a null check and throw
 * NullPointerException without one, while a few return null, false or nothing instead.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;

import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.hy.android.exercise.exam.data.ServerTime;
import com.nd.hy.android.exercise.exam.strategy.IExamControlInvoker;
import com.nd.hy.android.exercise.exam.view.AnswerCardPopup;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 考试CallBackManager
 */
public class ExamImplProxy extends ExamAbstractImpl implements IExamControlInvoker {
    /**
     * The policy every hook forwards to; it is null until init or setExamPolicy and can be
     * replaced at any time.
     */
    private ExamAbstractImpl iExamPolicy;

    /**
     * Held weakly because the singleton lives for the whole process and must not keep an activity
     * alive.
     */
    private WeakReference<Context> mContextWeakRef;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final ExamImplProxy INSTANCE = new ExamImplProxy();

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static ExamImplProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ExamImplProxy() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 传递数据
     */
    public void init(Context context, ExamAbstractImpl mExamPolicy) {
        this.mContextWeakRef = new WeakReference<>(context);
        this.iExamPolicy = mExamPolicy;
        // The proxy itself is passed for both scene roles, as it implements both the exam strategy
        // and IExamControlInvoker. The state-notify registration routes ExamManager notifications
        // to onNotify. Calling init again swaps the policy and registers once more.
        ExamManager.getInstance().setExamScene(this,this);
        ExamManager.getInstance().regiestStateNotify(this);
    }




    @Override
    public void getExaminfo(Bundle bundle, ExerciseCallback<OnlineExamInfo> onlineExamInfoExerciseCallback) {
        // There is no null check here, so this throws if no policy has been set.
        iExamPolicy.getExaminfo(bundle, onlineExamInfoExerciseCallback);
    }

    @Override
    public void getServiceTime(Bundle bundle, ExerciseCallback<ServerTime> serverTimeExerciseCallback) {
        iExamPolicy.getServiceTime(bundle, serverTimeExerciseCallback);
    }

    @Override
    public void getPaper(ExerciseCallback<ExamPaper> examPaperExerciseCallback) {
        iExamPolicy.getPaper(examPaperExerciseCallback);
    }

    @Override
    public void getQuestionByQids(List<Integer> list, ExerciseCallback<List<Question>> listExerciseCallback) {
        iExamPolicy.getQuestionByQids(list, listExerciseCallback);
    }

    @Override
    public void getQuestionByQid(int i, ExerciseCallback<Question> questionExerciseCallback) {
        iExamPolicy.getQuestionByQid(i, questionExerciseCallback);
    }

    @Override
    public void submitPaperResult(Paper result, ExerciseCallback<Boolean> from) {
        iExamPolicy.submitPaperResult(result, from);
    }

    @Override
    public void setPaperStatus(int status) {
        iExamPolicy.setPaperStatus(status);
    }

    @Override
    public <T> void finishExam(ExerciseCallback<T> callback) {
        // With no policy, the callback is never invoked.
        if (iExamPolicy != null) {
            iExamPolicy.finishExam(callback);
        }
    }

    @Override
    public List<UserAnswer> getExamAnswerFromDb(String paperName) {
        if (iExamPolicy != null) {
            return iExamPolicy.getExamAnswerFromDb(paperName);
        }
        // Callers get null, not an empty list, when no policy is set.
        return null;
    }

    @Override
    public void initFragmentActivity(FragmentActivity context) {
        iExamPolicy.initFragmentActivity(context);
    }

    @Override
    public int getPaperBackground() {
        return iExamPolicy.getPaperBackground();
    }

    @Override
    public int getHeaderBackground() {
        return iExamPolicy.getHeaderBackground();
    }

    @Override
    public List<ElasticView> getHeaderElasticViews(Context context, Paper paper) {
        return iExamPolicy.getHeaderElasticViews(context, paper);
    }

    @Override
    public Boolean getHeaderElasticViewAutoOrder() {
        if (iExamPolicy != null) {
            return iExamPolicy.getHeaderElasticViewAutoOrder();
        }
        // Without a policy the header views are not auto-ordered.
        return false;
    }

    @Override
    public View getHeaderTitleView(Context context, Paper paper) {
        return iExamPolicy.getHeaderTitleView(context, paper);
    }

    @Override
    public List<ElasticView> getFooterFrontElasticViews(Paper paper) {
        return iExamPolicy.getFooterFrontElasticViews(paper);
    }

    @Override
    public List<ElasticView> getFooterBackElasticViews(Paper paper) {
        return iExamPolicy.getFooterBackElasticViews(paper);
    }

    @Override
    public DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer userAnswer, DefaultSubjectInputDialog.SubjectInputListener subjectInputListener) {
        return iExamPolicy.getSubjectInputDialog(context, question, userAnswer, subjectInputListener);
    }

    @Override
    public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
        return iExamPolicy.getExerciseCardDialog(context, paper);
    }

    @Override
    public boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper) {
        return iExamPolicy.showDefaultSummaryDialog(activity, paper);
    }

    @Override
    public boolean showDefaultExamTimeupDialog(FragmentActivity activity, Paper paper) {
        return iExamPolicy.showDefaultExamTimeupDialog(activity, paper);
    }

    @Override
    public boolean showExitConfirmDialog(FragmentActivity activity, Paper paper) {
        return iExamPolicy.showExitConfirmDialog(activity, paper);
    }

    @Override
    public boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper) {
        return iExamPolicy.showCommitConfirmDialog(activity, paper);
    }

    @Override
    public boolean showScoreDialog(FragmentActivity activity, Paper paper) {
        return iExamPolicy.showScoreDialog(activity, paper);
    }

    @Override
    public BaseAdapter getPaperListviewAdapter(FragmentActivity activity, NotifyCallback notifyCallback, Question question, int i, int typeId) {
        // A null adapter is returned when no policy is set.
        if (iExamPolicy != null)
            return iExamPolicy.getPaperListviewAdapter(activity, notifyCallback, question, i, typeId);
        else
            return null;
    }

    @Override
    public View getCardFooterView(FragmentActivity activity, Paper paper) {
        if (iExamPolicy != null) {
            return iExamPolicy.getCardFooterView(activity, paper);
        }
        return null;
    }

    @Override
    public void afterPagerDataLoaded(FragmentActivity activity, Paper paper) {
        if (iExamPolicy != null) {
            iExamPolicy.afterPagerDataLoaded(activity, paper);
        }
    }

    /**
     * Returns the policy currently receiving the forwarded hooks, or null before init.
     */
    public ExamAbstractImpl getExamPolicy() {
        return iExamPolicy;
    }

    public void setExamPolicy(ExamAbstractImpl mExamPolicy) {
        this.iExamPolicy = mExamPolicy;
    }

    /**
     * Not an override; it goes straight to ExamManager and does not touch the policy.
     */
    public AnswerCardPopup getExamCardPopupWindow(FragmentActivity activity, View view) {
        return ExamManager.getInstance().getExamCardPopupWindow(activity, view);
    }



    @Override
    public void onNotify(NotifyStatus state, Bundle data) {
        // Notifications registered in init are dropped when no policy is set.
        if (iExamPolicy != null) {
            iExamPolicy.onNotify(state, data);
        }
    }

    @Override
    public boolean startExam(Context context, ExamPaper paper) {
        // This and the control methods below do not read iExamPolicy; each passes its arguments to
        // the ExamManager singleton and returns its result.
        return ExamManager.getInstance().startExam(context, paper);
    }

    @Override
    public boolean continueExam(Context context) {
        return ExamManager.getInstance().continueExam(context);
    }

    @Override
    public boolean checkExam(Context context) {
        return ExamManager.getInstance().checkExam(context);
    }

    public boolean checkWrongExam(Context context) {
        return ExamManager.getInstance().checkWrongExam(context);
    }

    @Override
    public void setPaperPosition(Context context, int position) {
        ExamManager.getInstance().setPaperPosition(context, position);
    }

    @Override
    public void showExamCard(Context context) {
        ExamManager.getInstance().showExamCard(context);
    }

    @Override
    public void closeExamCard(Context context) {
         ExamManager.getInstance().closeExamCard(context);
    }

    @Override
    public void showCommitExamDialog(Context context) {
        ExamManager.getInstance().showCommitExamDialog(context);
    }

    @Override
    public void commitExamResult(Context context) {
        ExamManager.getInstance().commitExamResult(context);
    }

    @Override
    public void showExamTimeupDialog(Context context) {
        ExamManager.getInstance().showExamTimeupDialog(context);
    }

    @Override
    public void exitExamPaper(Context context) {
        ExamManager.getInstance().exitExamPaper(context);
    }

    @Override
    public void showPaperSummary(Context context) {
        ExamManager.getInstance().showPaperSummary(context);
    }

    @Override
    public void enterExamInfoActivity(FragmentActivity context, Bundle bundle, Class<? extends Activity> clazz) {
        ExamManager.getInstance().enterExamInfoActivity(context, bundle, clazz);
    }

    @Override
    public Class<? extends Fragment> getOnlineExamFgClazz() {
        return ExamManager.getInstance().getOnlineExamFgClazz();
    }
}
