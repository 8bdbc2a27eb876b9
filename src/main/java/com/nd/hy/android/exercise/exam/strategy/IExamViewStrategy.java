/*
 * Lets a host customise how the exam screen looks and reacts: the header and footer views, the
 * per-question list adapter, the card and input dialogs, backgrounds, and the confirm, score,
 * summary and time-up dialogs.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.io.Serializable;
import java.util.List;

/** 
* @ClassName: IExamViewStrategy
* @Description: 考试视图展示策略
*/
public interface IExamViewStrategy extends Serializable{

	/**
	 * Boxed Boolean, so an implementation may return null as well as true or false.
	 */
	Boolean getHeaderElasticViewAutoOrder();
	List<ElasticView> getHeaderElasticViews(Context context, Paper paper);
	List<ElasticView> getFooterFrontElasticViews(Paper paper);
	List<ElasticView> getFooterBackElasticViews(Paper paper);
	
	View getHeaderTitleView(Context context, Paper paper);
	View getCardFooterView(FragmentActivity context, Paper paper);
	/**
	 * Builds the adapter for one question's list, given its position in the paper and the current
	 * exercise status.
	 */
	BaseAdapter getPaperListviewAdapter(FragmentActivity context, NotifyCallback callback,
			Question question, int position, int exerciseStatus);
	
	DialogFragment getExerciseCardDialog(Context context, Paper paper);
	DialogFragment getSubjectInputDialog(Context context, Question currentQuestion,
            UserAnswer userAnswer, DefaultSubjectInputDialog.SubjectInputListener listener);
	void initFragmentActivity(FragmentActivity context);
	int getHeaderBackground();
	int getPaperBackground();
	/**
	 * Each show method returns whether it handled the request; the default dialogs in this package
	 * return false only for a null paper and true otherwise.
	 */
	boolean showCommitConfirmDialog(FragmentActivity context, Paper paper);
	boolean showExitConfirmDialog(FragmentActivity context, Paper paper);
	boolean showScoreDialog(FragmentActivity context, Paper paper);
	boolean showDefaultSummaryDialog(FragmentActivity context, Paper paper);
	boolean showDefaultExamTimeupDialog(FragmentActivity context, Paper paper);
	void afterPagerDataLoaded(FragmentActivity context, Paper paper);
}
