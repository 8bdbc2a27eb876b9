/*
 * Acts as the one process-wide exercise implementation that the exercise module talks to once init
 * has registered it with ExerciseManager. Two kinds of calls pass through it. Data and view hooks
 * (paper, questions, backgrounds, header and footer views, dialogs, adapters, notifications) go to
 * the policy given to init. Navigation and control commands (card, commit, entering screens,
 * moving position) go to ExerciseManager.INSTANCE. Before init, or with a null policy, the hooks
 * do nothing and return 0, null or false, so init must run before the module needs real data.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.nd.hy.android.exercise.exercise.stratrgy.IExerciseControlInvoker;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.ExerciseCardPopupWindow;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Extends ExerciseAbstractImpl so it can stand wherever a policy is expected, and implements
 * IExerciseControlInvoker for the control commands; the single instance holds the current policy
 * for every caller.
 */
public class ExerciseImplProxy extends ExerciseAbstractImpl implements IExerciseControlInvoker {

    /**
     * Kept weak so the singleton does not keep the context passed to init from being
     * garbage-collected.
     */
    private WeakReference<Context> mContextWeakRef;
    /**
     * Current delegate for every hook method; it is null until init runs and is replaced by each
     * later init call, and the null checks below rely on that.
     */
    private ExerciseAbstractImpl iPolicy;


    /**
     * The holder class is initialized on the first call, and JVM class initialization guarantees
     * the instance is created exactly once, even with concurrent callers.
     */
    public static ExerciseImplProxy getInstance(){
        return ExerciseImplProxy.InstanceHolder.instance;
    }
    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private ExerciseImplProxy(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    /**
     * Holder idiom: the instance is created lazily when this nested class is first loaded, not
     * when ExerciseImplProxy itself loads.
     */
    private static class InstanceHolder{
        private static final ExerciseImplProxy instance = new ExerciseImplProxy();

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Init
     * @param context
     * @param iPolicy
     */
    public void init(Context context, ExerciseAbstractImpl iPolicy){
        // A later init replaces both the context reference and the policy, so the last caller wins
        // for every user of the singleton.
        mContextWeakRef = new WeakReference<>(context);
        this.iPolicy = iPolicy;
        // Registers this proxy, not the policy, passing this for both arguments, so the manager's
        // calls come back through the null-checked forwarding methods below.
        ExerciseManager.INSTANCE.setExerciseScene(this,this);
        // Also subscribes this object to state notifications, which onNotify passes on to the
        // policy.
        ExerciseManager.INSTANCE.regiestStateNotify(this);
    }

    /**
     * 获取试卷数据
     * @param callback
     */
    @Override
    public void getPaper(ExerciseCallback<Paper> callback){
        // With no policy set the request is dropped silently and the callback is never invoked, so
        // a caller waiting on it gets no result.
        if(iPolicy!=null) iPolicy.getPaper(callback);
    }

    /**
     * 根据试题ID批量获取试题数据
     * @param qids
     * @param callback
     */
    @Override
    public void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> callback){
        if(iPolicy!=null) iPolicy.getQuestionByQids(qids,callback);
    }

    /**
     * 根据试题ID获取试题数据
     * @param qid
     * @param callback
     */
    @Override
    public void getQuestionByQid(int qid, ExerciseCallback<Question> callback){
        if(iPolicy!=null) iPolicy.getQuestionByQid(qid,callback);
    }

    /**
     * 提交答案，试卷信息中包含作答结果信息
     * @param paper
     * @param callback
     */
    @Override
    public void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback){
        if(iPolicy!=null) iPolicy.submitPaperResult(paper,callback);
    }

    /**
     * 设置试卷模式
     * @param flag
     */
    @Override
    public void setPaperStatus(int flag){
        if(iPolicy!=null) iPolicy.setPaperStatus(flag);
    }

    /**
     * 设置练习模式下的当前显示位置
     * @param position
     */
    @Override
    public void setPaperPosition(Context context, int position){
        // Control commands go straight to ExerciseManager and work whether or not init has set a
        // policy.
        ExerciseManager.INSTANCE.setPaperPosition(context,position);
    }

    @Override
    public void setProjectType(ProjectType p){
        ExerciseManager.INSTANCE.setProjectType(p);
    }

    /**
     *  显示练习卡片
     */
    @Override
    public void showExerciseCard(Context context){
        ExerciseManager.INSTANCE.showExerciseCard(context);
    }

    /**
     * 关闭练习卡片
     */
    @Override
    public void closeExerciseCard(Context context){
         ExerciseManager.INSTANCE.closeExerciseCard(context);
    }

    /**
     * 显示交卷对话框
     * @param context
     */
    @Override
    public void showCommitExerciseDialog(Context context){
        ExerciseManager.INSTANCE.showCommitExerciseDialog(context);
    }

    /**
     * 点击交卷选项
     * @param context
     */
    @Override
    public void commitExerciseResult(Context context){
        ExerciseManager.INSTANCE.commitExerciseResult(context);
    }

    /**
     * 退出试卷
     */
    @Override
    public void exitExercisePaper(Context context){
        ExerciseManager.INSTANCE.exitExercisePaper(context);
    }

    @Override
    public void showPaperSummary(Context context){
           ExerciseManager.INSTANCE.showPaperSummary(context);
    }

    @Override
    public boolean startExercise(Context context) {
        return ExerciseManager.INSTANCE.startExercise(context);
    }

    @Override
    public boolean continueExercise(Context context){
        return ExerciseManager.INSTANCE.continueExercise(context);
    }

    /**
     * 判断试卷状态
     * @param context
     */
    @Override
    public boolean checkExercise(Context context){
        return ExerciseManager.INSTANCE.checkExercise(context);
    }

    /**
     * 进入试卷
     */
    @Override
    public boolean enterPaperActivity(Context context, PaperStatus paperStatus){
        return ExerciseManager.INSTANCE.enterPaperActivity(context,paperStatus);
    }

    @Override
    public boolean enterPaperActivity(Context context, PaperStatus paperStatus,Paper paper){
        return ExerciseManager.INSTANCE.enterPaperActivity(context,paperStatus,paper);
    }

    @Override
    public void enterScoreActivity(FragmentActivity context,Paper paper){
           ExerciseManager.INSTANCE.enterScoreActivity(context,paper);
    }

    /**
     * 下一题
     * @param context
     */
    @Override
    public void setPaperNextPosition(Context context){
        ExerciseManager.INSTANCE.setPaperNextPosition(context);
    }



    @Override
    public void onNotify(NotifyStatus notifyStatus, Bundle bundle) {
        // Notifications that arrive before init, or while the policy is null, are discarded.
        if(iPolicy!=null) iPolicy.onNotify(notifyStatus,bundle);
    }

    /**
     * 初始化试卷进入所需的Activity，FragmentActivity
     * @param fragmentActivity
     */
    @Override
    public void initFragmentActivity(FragmentActivity fragmentActivity){
         if(iPolicy!=null) iPolicy.initFragmentActivity(fragmentActivity);
    }

    /**
     * 获取试卷背景
     * @return
     */
    @Override
    public int getPaperBackground(){
        // 0 is the value returned when no policy is set.
        return iPolicy!=null ? iPolicy.getPaperBackground() : 0;
    }

    /**
     * 获取试卷头部背景
     * @return
     */
    @Override
    public int getHeaderBackground(){
        return iPolicy!=null ? iPolicy.getHeaderBackground() : 0;
    }

    /**
     * 获取头部列表控件
     * @return
     */
    @Override
    public List<ElasticView> getHeaderElasticViews(FragmentManager fragmentManager, Paper paper){
           // Without a policy this returns null, not an empty list, so callers that iterate the
           // result need a null check.
           return  iPolicy!=null ? iPolicy.getHeaderElasticViews(fragmentManager,paper):null;
    }

    /**
     * 头部列表控件是否自动排序
     * @return
     */
    @Override
      public  Boolean getHeaderElasticViewAutoOrder(){
        // Without a policy this returns Boolean.FALSE; otherwise whatever Boolean the policy returns,
        // including null, is passed through unchanged.
        return  iPolicy!=null ? iPolicy.getHeaderElasticViewAutoOrder():Boolean.FALSE;
    }

    /**
     * 获取头部标题
     * @return
     */
    @Override
    public String getHeaderTitle(Paper paper){
           return iPolicy!=null ? iPolicy.getHeaderTitle(paper) : null;
    }

    /**
     * 获取底部userbar左侧信息
     * @return
     */
    @Override
    public List<ElasticView> getFooterFrontElasticViews(FragmentActivity fragmentActivity, Paper paper){
          return iPolicy!=null ? iPolicy.getFooterFrontElasticViews(fragmentActivity,paper) : null;
    }

    /**
     * 获取底部userbar右侧信息
     * @return
     */
    @Override
    public List<ElasticView> getFooterBackElasticViews(FragmentActivity fragmentActivity, Paper paper){
               return iPolicy!=null ? iPolicy.getFooterBackElasticViews(fragmentActivity,paper) : null;
    }
    /**
     * 主观题输入
     */
    @Override
    public DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer userAnswer,
                                                DefaultSubjectInputDialog.SubjectInputListener listener){
               // Returns null without a policy, leaving the caller with no dialog to show.
               return iPolicy!=null ? iPolicy.getSubjectInputDialog(context,question,userAnswer,listener): null;
    }

    /**
     * 获取练习卡片界面
     * @param context
     * @param paper
     * @return
     */
    @Override
    public DialogFragment getExerciseCardDialog(Context context, Paper paper){
        return iPolicy!=null ? iPolicy.getExerciseCardDialog(context,paper) : null;
    }

    /**
     * 展示试卷总结
     * @param paper
     * @return
     */
    @Override
    public boolean showDefaultSummaryDialog(FragmentActivity context, Paper paper){
       // This and all the boolean dialog hooks below yield false when no policy is set.
       return iPolicy!=null ? iPolicy.showDefaultSummaryDialog(context,paper) : false;
    }

    /**
     * 展示退出试卷提示框
     * @param paper
     * @return
     */
    @Override
    public boolean showExitConfirmDialog(FragmentActivity fragmentActivity, Paper paper) {
        return iPolicy!=null ? iPolicy.showExitConfirmDialog(fragmentActivity,paper) : false;
    }

    /**
     * 展示提交试卷提示框
     * @param paper
     * @return
     */
    @Override
    public boolean showCommitConfirmDialog(FragmentActivity fragmentActivity, Paper paper){
        return iPolicy!=null ? iPolicy.showCommitConfirmDialog(fragmentActivity,paper): false;
    }

    /**
     * 展示分数
     * @param paper
     * @param fragmentActivity
     */
    @Override
    public boolean showScoreDialog(FragmentActivity fragmentActivity, Paper paper){
        return iPolicy!=null ? iPolicy.showScoreDialog(fragmentActivity,paper) : false;
    }

    /**
     * 获取试卷列表适配器
     * @param fragmentActivity
     * @param notifyCallback
     * @param question
     * @param questionSize
     * @param currentPos
     * @return
     */
    @Override
    public BaseAdapter getPaperListviewAdapter(FragmentActivity fragmentActivity, NotifyCallback notifyCallback, Question question, int questionSize, int currentPos){
         // Hands the position arguments through untouched; the proxy does not check questionSize
         // or currentPos.
         return iPolicy!=null ? iPolicy.getPaperListviewAdapter(fragmentActivity,notifyCallback,question,questionSize,currentPos):null;
    }

    /**
     * 试卷合成后的后续处理
     * @param fragmentActivity
     * @param paper
     * @return
     */
    @Override
    public boolean afterBuildPaper(FragmentActivity fragmentActivity,Paper paper){
        return iPolicy!=null ? iPolicy.afterBuildPaper(fragmentActivity,paper):false;
    }

    /**
     * Not an override: an extra entry point that always goes to the manager, independent of the
     * policy.
     */
    public ExerciseCardPopupWindow getExerciseCardPopupWindow(FragmentActivity fragmentActivity,View v){
       return  ExerciseManager.INSTANCE.getExerciseCardPopupWindow(fragmentActivity,v);
    }

}
