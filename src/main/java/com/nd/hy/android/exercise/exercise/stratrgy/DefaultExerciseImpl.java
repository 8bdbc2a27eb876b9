/*
 * Answers the view callbacks of the exercise module with neutral values, so a subclass overrides
 * only the ones it needs. Backgrounds return 0, view lists, dialogs and the adapter return null,
 * and the boolean hooks return false. Only the header title does real work, taking the paper's own
 * title. The data side is left to concrete subclasses, since the class is abstract.
 */
package com.nd.hy.android.exercise.exercise.stratrgy;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.BaseAdapter;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.strategy.IDataStrategy;
import com.nd.up91.module.exercise.strategy.IViewStrategy;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.util.List;

/**
 * 练习策略的默认实现：视图全部用模块默认（标题取试卷标题，无底栏），数据由子类提供。
 */
public abstract class DefaultExerciseImpl implements IDataStrategy, IViewStrategy {

    /**
     * Does nothing to the hosting activity. A subclass overrides it to act there.
     */
    @Override
    public void initFragmentActivity(FragmentActivity activity) {
    }

    @Override
    public int getPaperBackground() {
        // 0 names no Android resource, so no background resource is given.
        return 0;
    }

    @Override
    public int getHeaderBackground() {
        return 0;
    }

    @Override
    public List<ElasticView> getHeaderElasticViews(FragmentManager fragmentManager, Paper paper) {
        // Returns null, not an empty list, so a caller iterating the result must check for null.
        return null;
    }

    @Override
    public Boolean getHeaderElasticViewAutoOrder() {
        // A boxed Boolean, always false here and never null.
        return false;
    }

    @Override
    public String getHeaderTitle(Paper paper) {
        // A null paper gives a null title instead of a NullPointerException.
        return paper == null ? null : paper.getTitle();
    }

    @Override
    public List<ElasticView> getFooterFrontElasticViews(FragmentActivity activity, Paper paper) {
        return null;
    }

    @Override
    public List<ElasticView> getFooterBackElasticViews(FragmentActivity activity, Paper paper) {
        return null;
    }

    @Override
    public DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer userAnswer,
                                                DefaultSubjectInputDialog.SubjectInputListener listener) {
        // No custom input dialog is supplied for subjective questions.
        return null;
    }

    @Override
    public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
        // No custom exercise card dialog is supplied either.
        return null;
    }

    @Override
    public boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper) {
        // This and the three show hooks below all answer false for every paper.
        return false;
    }

    @Override
    public boolean showExitConfirmDialog(FragmentActivity activity, Paper paper) {
        return false;
    }

    @Override
    public boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper) {
        return false;
    }

    @Override
    public boolean showScoreDialog(FragmentActivity activity, Paper paper) {
        return false;
    }

    @Override
    public BaseAdapter getPaperListviewAdapter(FragmentActivity activity, NotifyCallback notifyCallback,
                                               Question question, int questionSize, int currentPos) {
        // No adapter is given for the paper's question list, whatever the position or size.
        return null;
    }

    @Override
    public boolean afterBuildPaper(FragmentActivity activity, Paper paper) {
        // Leaves the built paper untouched and answers false.
        return false;
    }
}
