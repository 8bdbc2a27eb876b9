/*
 * Holds one exam session's pluggable behavior. A data strategy fetches papers, questions and saved
 * answers and submits results. A view strategy customizes backgrounds, header and footer bars,
 * dialogs and list adapters. Most view hooks ask the strategy first and use a default dialog,
 * adapter or activity when it returns false or null. The paper set through setCurrentPaper is
 * shared state read by question loading, answer loading, submission and bar building, so it must
 * be set before those run. Null strategies turn calls into no-ops or failure callbacks.
 */
package com.nd.hy.android.exercise.exam;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.strategy.IExamDataStrategy;
import com.nd.hy.android.exercise.exam.strategy.IExamViewStrategy;
import com.nd.hy.android.exercise.exam.view.DefaultExamExitConfirmDialog;
import com.nd.hy.android.exercise.exam.view.DefaultExamSummaryDialog;
import com.nd.hy.android.exercise.exam.view.DefaultExamTimeupTipsDialog;
import com.nd.hy.android.exercise.exam.view.ExamHeaderBar;
import com.nd.hy.android.exercise.exam.view.QuestionListAdapter;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultExerciseCardDialog;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.DefaultSubmitConfirmDialog;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;
import com.nd.up91.module.exercise.view.widget.ExerciseFooterBar;

import java.io.Serializable;
import java.util.List;

public class ExamScene implements Serializable
{
    private IExamDataStrategy mDataStrategy;
    private IExamViewStrategy mViewStrategy;
    private ExamHeaderBar mHeaderBar;
    private ExerciseFooterBar mFooterBar;
    private ExamPaper mCurrentPaper;

    public IExamViewStrategy getmViewStrategy() {
        return mViewStrategy;
    }

    public void setmViewStrategy(IExamViewStrategy mViewStrategy) {
        this.mViewStrategy = mViewStrategy;
    }

    public IExamDataStrategy getmDataStrategy() {
        return mDataStrategy;
    }

    public void setmDataStrategy(IExamDataStrategy mDataStrategy) {
        this.mDataStrategy = mDataStrategy;
    }

    public ExamScene(IExamDataStrategy dataStrategy, IExamViewStrategy viewStrategy) {
        mDataStrategy = dataStrategy;
        mViewStrategy = viewStrategy;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ExamHeaderBar getHeaderBar() {
        return mHeaderBar;
    }

    public ExerciseFooterBar getFooterBar() {
        return mFooterBar;
    }

    /**
     * With no data strategy, the callback fails at once with the exercise_init_invalid string
     * instead of waiting on a request.
     */
    public void getRemotePaper(Context context,ExerciseCallback<ExamPaper> callback){
        if (mDataStrategy == null) {
            callback.onFail(context.getString(R.string.exercise_init_invalid));
            return;
        }
        mDataStrategy.getPaper(callback);
    }

    public void doSomethingAfterPagerDataLoaded(FragmentActivity activity, Paper paper)
    {
        // Exceptions from the strategy hook are caught and printed, so a failing customization
        // does not reach the caller.
        try {
            if (mViewStrategy != null) {
                mViewStrategy.afterPagerDataLoaded(activity,paper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRemoteQuestions(){
        if (mDataStrategy == null || mCurrentPaper == null) {
            return;
        }

        // Fetches questions by the paper's id list and appends each returned question to the
        // current paper in the order given; a failure adds nothing.
        mDataStrategy.getQuestionByQids(mCurrentPaper.getQuestionIds(), new ExerciseCallback<List<Question>>(){
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(List<Question> obj) {
                for(Question question : obj){
                    mCurrentPaper.addQuestionToList(question);
                }
            }

            @Override
            public void onFail(String error) {

            }
        });

    }

    /**
     * Passes the list the strategy reads for this paper id straight to setUserAnswers, with no
     * null or empty check.
     */
    public void getExamAnswerFromDb() {
        if (mDataStrategy == null || mCurrentPaper == null) {
            return;
        }
        List<UserAnswer> userAnswerList = mDataStrategy.getExamAnswerFromDb(mCurrentPaper.getId());
        mCurrentPaper.setUserAnswers(userAnswerList);
    }

    public void getRemoteQuestion(Context context,int qid,ExerciseCallback<Question> callback){
        if (mDataStrategy == null) {
            callback.onFail(context.getString(R.string.exercise_init_invalid));
            return;
        }

        mDataStrategy.getQuestionByQid(qid,callback);
    }

    /**
     * With no data strategy nothing happens, and the callback is never invoked.
     */
    public void submitPaperResult(ExerciseCallback<Boolean> callback){
        if (mDataStrategy != null) {
            mDataStrategy.submitPaperResult(mCurrentPaper,callback);
        }
    }

    public void setCurrentPaper(ExamPaper paper){
        mCurrentPaper = paper;
    }
    public ExamPaper getCurrentPaper(){
        return mCurrentPaper;
    }


    public void initFragmentActivity(FragmentActivity activity) {
        if (mViewStrategy != null) {
            mViewStrategy.initFragmentActivity(activity);
        }
    }

    public int getPaperBackground(){
        // Callers receive 0 when no view strategy is set.
        return mViewStrategy == null? 0 : mViewStrategy.getPaperBackground();
    }

    /**
     * Builds the header only when both the view strategy and the parent exist; otherwise
     * mHeaderBar stays null.
     */
    public void initHeaderBar(final FragmentActivity activity, ViewGroup parentView){
        if (mViewStrategy != null && parentView != null){
            mHeaderBar = new ExamHeaderBar(activity);

            int headerBkg = mViewStrategy.getHeaderBackground();
            // A header background of 0 keeps the bar's own default.
            if (headerBkg != 0) {
                mHeaderBar.setBarBackground(headerBkg);
            }
            mHeaderBar.setRightViewAutoOrder(mViewStrategy.getHeaderElasticViewAutoOrder());

            List<ElasticView> rightTitleElasticViews = mViewStrategy.getHeaderElasticViews(activity,mCurrentPaper);
            mHeaderBar.setRightViewElasticViews(rightTitleElasticViews);

            View titleView = mViewStrategy.getHeaderTitleView(activity,mCurrentPaper);
            mHeaderBar.setBarTitleView(titleView);

            // The back button goes through exitExamPaper, so it gets the same confirm-or-finish
            // logic as the other exit paths.
            mHeaderBar.setLeftViewOnClickListener(new View.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            exitExamPaper(activity);
                        }
                    }
            );
            parentView.addView(mHeaderBar);
        }
    }

    public void initFooterBar(FragmentActivity activity, ViewGroup parentView){
        if (mViewStrategy != null &&  parentView != null){

            // A null front list means no footer: the parent is hidden and mFooterBar stays null.
            // An empty list still builds a footer.
            List<ElasticView> elasticViews = mViewStrategy.getFooterFrontElasticViews(mCurrentPaper);
            if(elasticViews == null) {
                ((View)parentView).setVisibility(View.GONE);
            } else {
                mFooterBar = new ExerciseFooterBar(activity);
                mFooterBar.setFrontContentElasticViews(elasticViews);

                mFooterBar.setBackContentElasticViews(mViewStrategy.getFooterBackElasticViews(mCurrentPaper));

                // Requires a current paper with a state; in check mode the footer controls are
                // hidden.
                if(mCurrentPaper.getState().isPaperCheck()){
                    mFooterBar.hideControls();
                }
                parentView.addView(mFooterBar);
                parentView.setVisibility(View.VISIBLE);
            }
        }

    }

    public void exitExamPaper(final FragmentActivity activity){
        // A confirmation is shown only for a paper that is not in check state. With no strategy,
        // no paper or a checked paper, the screen notifies PAPER_EXITED with the paper and
        // finishes at once.
        if(mViewStrategy != null && mCurrentPaper != null && !mCurrentPaper.getState().isPaperCheck()) {
            // 检查页、预览页不提示退出
            if (mViewStrategy.showExitConfirmDialog(activity,mCurrentPaper) == false) {
                // 其他(正常答题、续作)
                DefaultExamExitConfirmDialog.showExitDialog(activity,mCurrentPaper);
            }
        }  else {
            // 通知
            Bundle bundle = new Bundle();
            bundle.putSerializable("BkeyPaper", mCurrentPaper);
            ExamManager.getInstance().notifyPaperState(NotifyStatus.PAPER_EXITED,bundle);
            activity.finish();
        }
    }

    public void showSubmitDialog(FragmentActivity activity)
    {
        if(mViewStrategy != null){
            // A false return means the strategy showed nothing, so the default confirm dialog is
            // used; with no view strategy, nothing is shown.
            if(mViewStrategy.showCommitConfirmDialog(activity,mCurrentPaper) == false){
                DefaultSubmitConfirmDialog.show(activity,mCurrentPaper);
            }
        }
    }

    public void showScoreDialog(FragmentActivity activity)
    {
        if(mViewStrategy != null){
            // When the strategy declines, the score screen opens through ExamManager, which does
            // nothing if the paper is null.
            if(mViewStrategy.showScoreDialog(activity,mCurrentPaper) == false){
                ExamManager.getInstance().enterScoreActivity(activity,mCurrentPaper);
            }
        }
    }

    /**
     * Follows the same rule as the submit dialog: the default time-up dialog appears only when the
     * strategy returns false.
     */
    public void showExamTimeupDialog(FragmentActivity activity)
    {
        if(mViewStrategy != null){
            if(mViewStrategy.showDefaultExamTimeupDialog(activity,mCurrentPaper) == false){
                DefaultExamTimeupTipsDialog.showTimeupDialog(activity,mCurrentPaper);
            }
        }
    }

    public void showSummaryDialog(FragmentActivity activity)
    {
        if(mViewStrategy != null){
            if(mViewStrategy.showDefaultSummaryDialog(activity,mCurrentPaper) == false){
                DefaultExamSummaryDialog.showSummaryDialog(activity, mCurrentPaper);
            }
        }
    }

    /**
     * Falls back to the default subject-input dialog when the strategy is absent or returns null.
     */
    public DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer answer, DefaultSubjectInputDialog.SubjectInputListener listener){
        DialogFragment dialog = null;
        if(mViewStrategy != null){
            dialog = mViewStrategy.getSubjectInputDialog(context,question,answer,listener);
        }
        if (dialog == null) {
            dialog = DefaultSubjectInputDialog.newInstance(context,question,answer,listener);
        }
        return dialog;
    }

    /**
     * Builds the answer-card dialog for the paper passed in, which need not be the current one,
     * and falls back to the default card dialog.
     */
    public DialogFragment getExerciseCardDialog(Context context, ExamPaper paper){
        DialogFragment dialog = null;
        if(mViewStrategy != null){
            dialog = mViewStrategy.getExerciseCardDialog(context,paper);
        }
        if (dialog == null) {
            dialog = DefaultExerciseCardDialog.newInstance(context,paper);
        }
        return dialog;
    }

    /**
     * Uses the same fallback: the strategy's adapter wins; otherwise a QuestionListAdapter is
     * built from the same arguments.
     */
    public BaseAdapter getPaperListviewAdapter(FragmentActivity activity, NotifyCallback callback, Question question, int paperId, int paperPosition)
    {
        BaseAdapter paperListviewAdapter = null;
        if (mViewStrategy != null) {
            paperListviewAdapter = mViewStrategy.getPaperListviewAdapter(activity, callback, question, paperId, paperPosition);
        }
        if (paperListviewAdapter == null) {
            paperListviewAdapter = new QuestionListAdapter(activity, callback, question, paperId, paperPosition);
        }
        return paperListviewAdapter;
    }

    public void setPaperStatus(int status)
    {
        // The status number is only forwarded; with no data strategy it is dropped.
        if (mDataStrategy != null) {
            mDataStrategy.setPaperStatus(status);
        }
    }

    public View getCardFooterView(FragmentActivity activity,Paper paper){
        // Null means no card footer, either because no view strategy is set or because the
        // strategy supplied none.
        return  mViewStrategy != null ? mViewStrategy.getCardFooterView(activity,paper) : null;
    }
}
