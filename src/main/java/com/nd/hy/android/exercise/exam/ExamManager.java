/*
 * Process-wide entry point for the exam flow. It holds the current ExamScene, forwards control
 * actions to an IExamControlInvoker, launches the paper and score activities, and passes
 * paper-state notifications to one registered callback. setExamScene must be called before
 * startExam, continueExam, checkExam or checkWrongExam, which return false without a scene. Each
 * of these first writes a status number through the scene's data strategy and then opens the paper
 * screen. Later calls replace the scene and the callback; nothing accumulates.
 */
package com.nd.hy.android.exercise.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.strategy.ExamControlInvoker;
import com.nd.hy.android.exercise.exam.strategy.IExamControlInvoker;
import com.nd.hy.android.exercise.exam.strategy.IExamDataStrategy;
import com.nd.hy.android.exercise.exam.strategy.IExamViewStrategy;
import com.nd.hy.android.exercise.exam.view.AnswerCardPopup;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.hy.android.exercise.exam.view.ExamPaperActivity;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

public class ExamManager implements IExamControlInvoker
{
    private NotifyCallback mNotifyCallback;
    private IExamControlInvoker mInvoker = new ExamControlInvoker();

    public ExamScene getExamScene() {
        return mExamScene;
    }

    private ExamScene mExamScene;

    private ExamManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    /**
     * The holder class makes the JVM create INSTANCE on the first getInstance call, and class
     * initialization guarantees a single instance across threads.
     */
    private static class InstanceHolder
    {
        private static final ExamManager INSTANCE = new ExamManager();

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static ExamManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void setExamScene(IExamDataStrategy dataStrategy, IExamViewStrategy viewStrategy) {
        mExamScene = new ExamScene(dataStrategy,viewStrategy);
    }

    @Override
    public void setPaperPosition(Context context, int position) {
        // Each forwarding method checks mInvoker for null and does nothing when it is absent.
        if (mInvoker !=null) {
            mInvoker.setPaperPosition(context,position);
        }
    }

    @Override
    public void showExamCard(Context context) {
        if (mInvoker !=null) {
            mInvoker.showExamCard(context);
        }
    }

    @Override
    public void closeExamCard(Context context) {
        if (mInvoker !=null) {
            mInvoker.closeExamCard(context);
        }
    }

    @Override
    public void showCommitExamDialog(Context context) {
        if (mInvoker !=null) {
            mInvoker.showCommitExamDialog(context);
        }
    }

    @Override
    public void commitExamResult(Context context) {
        if (mInvoker !=null) {
            mInvoker.commitExamResult(context);
        }
    }

    @Override
    public void showExamTimeupDialog(Context context) {
        if (mInvoker !=null) {
            mInvoker.showExamTimeupDialog(context);
        }
    }

    public AnswerCardPopup getExamCardPopupWindow(FragmentActivity activity,View parent){
        // Requires setExamScene to have been called; with no scene this throws
        // NullPointerException.
        return new AnswerCardPopup(activity, mExamScene.getCurrentPaper(), parent);
    }

    @Override
    public void exitExamPaper(Context context) {
        if (mInvoker !=null) {
            mInvoker.exitExamPaper(context);
        }
    }

    @Override
    public void showPaperSummary(Context context) {
        if (mInvoker !=null) {
            mInvoker.showPaperSummary(context);
        }
    }

    /**
     * Keeps a single listener, so a later call replaces the earlier one and null turns
     * notifications off.
     */
    public void regiestStateNotify(NotifyCallback callback){
        mNotifyCallback = callback;
    }

    /**
     * Drops the notification silently when no callback is registered; ExamScene.exitExamPaper
     * reaches this method through getInstance.
     */
    public void notifyPaperState(NotifyStatus status, Bundle data){
        if (mNotifyCallback != null){
            mNotifyCallback.onNotify(status,data);
        }
    }


    @Override
    public boolean startExam(Context context,ExamPaper pager) {
        if (mExamScene != null) {
            mExamScene.setPaperStatus(0);
            return mInvoker.startExam(context,pager);
        }
        return false;
    }

    @Override
    public boolean continueExam(Context context) {
        // Unlike startExam, this skips the status write when the scene is null, and
        // enterPaperActivity then returns false.
        if (mExamScene != null) {
            mExamScene.setPaperStatus(1);
        }
        return enterPaperActivity(context, PaperStatus.CONTINUE_PAPER);
    }

    @Override
    public boolean checkExam(Context context) {
        if (mExamScene != null) {
            mExamScene.setPaperStatus(2);
        }
        return enterPaperActivity(context,PaperStatus.CHECK_PAPER);
    }

    public boolean checkWrongExam(Context context) {
        if (mExamScene != null) {
            mExamScene.setPaperStatus(3);
        }
        return enterPaperActivity(context,PaperStatus.CHECK_WRONG_PAPER);
    }


    public boolean enterPaperActivity(Context context,PaperStatus status){
        return  enterPaperActivity(context, status,null);
    }

    /**
     * Starts ExamPaperActivity with the status under "BkeyExerciseStatus" and an optional paper under
     * "BkeyPaper". The new-task flag lets a non-activity context, such as an application context,
     * launch it.
     */
    public boolean enterPaperActivity(Context context,PaperStatus status,Paper paper){
        if (mExamScene == null) {
            return false;
        }
        Intent intent = new Intent(context, ExamPaperActivity.class);

        Bundle bundle = new Bundle();
        // 传入status
        bundle.putSerializable("BkeyExerciseStatus",status);
        if (paper != null) {
            bundle.putSerializable("BkeyPaper", paper);
        }

        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }


    /**
     * The calling activity's onActivityResult receives request code 1; a null paper launches
     * nothing.
     */
    public void enterScoreActivity(FragmentActivity activity, Paper paper)
    {
        if (paper != null) {
            Intent intent = new Intent(activity, ScoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BkeyPaper", paper);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent,1);
        }
    }

    @Override
    public void enterExamInfoActivity(FragmentActivity activity, Bundle bundle,Class<? extends Activity> clazz) {
        // Recreates the invoker if it is null, so unlike the other forwarding methods this call is
        // never skipped.
        if (mInvoker == null)
        {
            mInvoker = new ExamControlInvoker();
        }
        mInvoker.enterExamInfoActivity(activity,bundle,clazz);
    }

    @Override
    public Class<? extends Fragment> getOnlineExamFgClazz() {
        return mInvoker.getOnlineExamFgClazz();
    }
}
