/*
 * Declares the entry points the exam module exposes to its host: opening screens, starting an exam
 * and sending in-exam commands such as moving to a question or showing dialogs. Extending
 * Serializable lets an implementation be stored in a Bundle via putSerializable.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.exercise.exam.data.ExamPaper;

import java.io.Serializable;

/** 
* @ClassName: IExamControlInvoker
* @Description: 模块调用器入口
*/
public interface IExamControlInvoker extends Serializable {

    /** 
    * @Title: enterExamInfoActivity 
    * @Description: 进入考试信息界面
    * @param @param activity
    * @param @param b
    * @return void
    */
    void enterExamInfoActivity(FragmentActivity activity, Bundle b, Class<? extends Activity> cls);
    /**
     * Returns the class of the fragment that shows online exam info, for the host to instantiate.
     */
    Class<? extends Fragment> getOnlineExamFgClazz();
    
    boolean startExam(Context context, ExamPaper paper);
    boolean continueExam(Context context);
    boolean checkExam(Context context);
    void setPaperPosition(Context context, int position);
    void showExamCard(Context context);
    void closeExamCard(Context context);
    void showCommitExamDialog(Context context);
    void commitExamResult(Context context);
    void showExamTimeupDialog(Context context);
    void exitExamPaper(Context context);
    void showPaperSummary(Context context);
}
