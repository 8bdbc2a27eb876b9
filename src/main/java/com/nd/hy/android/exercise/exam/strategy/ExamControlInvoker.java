/*
 * Default exam controller: it opens the exam info and paper screens with Intents and turns every
 * other in-exam command into a local broadcast. A command only takes effect if a receiver
 * registered with LocalBroadcastManager for that action exists in this process; with none, the
 * broadcast is simply dropped. Each method is stateless, builds a fresh Intent per call and can be
 * invoked in any order.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.view.ExamInfoActivity;
import com.nd.hy.android.exercise.exam.view.ExamPaperActivity;
import com.nd.hy.android.exercise.exam.view.OnlineExamInfoFrag;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.broadcast.ExerciseBroadcastActions;
import com.nd.up91.module.exercise.data.PaperStatus;

/** 
* @ClassName: ExamControlInvoker
* @Description: 考试模块控制类默认实现
*/
public class ExamControlInvoker implements IExamControlInvoker {

    public ExamControlInvoker() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Opens cls when given, otherwise ExamInfoActivity, copying the caller's bundle into the
     * Intent extras; the two branches differ only in the target class.
     */
    @Override
    public void enterExamInfoActivity(FragmentActivity activity, Bundle bundle, Class<? extends Activity> cls) {
        if(cls != null) {
            Intent intent = new Intent(activity, cls);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }else {
            Intent intent = new Intent(activity, ExamInfoActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public Class<? extends Fragment> getOnlineExamFgClazz() {
        return OnlineExamInfoFrag.class;
    }
    
    /**
     * Opens ExamPaperActivity marked as a NEW_PAPER; the paper is attached only when non-null, so
     * the receiving screen must cope with its absence. FLAG_ACTIVITY_NEW_TASK is needed because
     * Android refuses to start an activity from a non-Activity context without it. Always returns
     * true.
     */
    @Override
    public boolean startExam(Context context, ExamPaper paper) {
        Intent intent = new Intent(context, ExamPaperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BkeyExerciseStatus", PaperStatus.NEW_PAPER);
        if(paper != null) {
          bundle.putSerializable("BkeyPaper", paper);
        }

        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean continueExam(Context context) {
        return false;
    }

    @Override
    public boolean checkExam(Context context) {
        return false;
    }

    /**
     * Sends the target index under "BkeyPaperPosition"; delivery is asynchronous, so the position
     * has not changed yet when this returns, and the value is passed on unchecked.
     */
    @Override
    public void setPaperPosition(Context context, int position) {
        Intent intent = new Intent(ExerciseBroadcastActions.ACTION_SET_PAPER_POSITION);
        Bundle bundle = new Bundle();
        bundle.putInt("BkeyPaperPosition", position);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Like the other commands below, this sends an action-only broadcast with no extras; what
     * happens is decided entirely by the receiver for that action.
     */
    @Override
    public void showExamCard(Context context) {
        Intent intent = new Intent(ExerciseBroadcastActions.ACTION_SHOW_CARD);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void closeExamCard(Context context) {
        Intent intent = new Intent(ExerciseBroadcastActions.ACTION_CLOSE_CARD);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void showCommitExamDialog(Context context) {
        Intent intent = new Intent(ExerciseBroadcastActions.ACTION_SHOW_COMMIT_DIALOG);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Asks the receiver to submit; nothing here waits for or reports the outcome.
     */
    @Override
    public void commitExamResult(Context context) {
        Intent intent = new Intent(ExerciseBroadcastActions.ACTION_COMMIT_RESULT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void showExamTimeupDialog(Context context) {
        Intent intent = new Intent(ExerciseBroadcastActions.ACTION_SHOW_TIMEUP_DIALOG);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void exitExamPaper(Context context) {
        Intent intent = new Intent(ExerciseBroadcastActions.ACTION_EXIT_PAPER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void showPaperSummary(Context context) {
        Intent intent = new Intent(ExerciseBroadcastActions.ACTION_SHOW_SUMMARY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
