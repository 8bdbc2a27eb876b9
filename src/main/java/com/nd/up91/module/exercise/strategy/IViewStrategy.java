/*
 * Hook interface through which a host customises the exercise screen: colours, header and footer
 * widgets, dialogs and the per-question list adapter, most of them asked with the current paper.
 * It extends Serializable, so an implementation and every field it keeps must be serializable too.
 */
package com.nd.up91.module.exercise.strategy;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
 * 练习视图策略。返回 0 / null / false 时使用模块的默认背景、视图和对话框。
 */
public interface IViewStrategy extends Serializable {
    void initFragmentActivity(FragmentActivity activity);

    /** 颜色资源ID */
    int getPaperBackground();

    /** 颜色资源ID */
    int getHeaderBackground();

    List<ElasticView> getHeaderElasticViews(FragmentManager fragmentManager, Paper paper);

    /**
     * A boxed Boolean, so null is a third possible answer besides true and false.
     */
    Boolean getHeaderElasticViewAutoOrder();

    String getHeaderTitle(Paper paper);

    /** null 表示不要底栏 */
    List<ElasticView> getFooterFrontElasticViews(FragmentActivity activity, Paper paper);

    List<ElasticView> getFooterBackElasticViews(FragmentActivity activity, Paper paper);

    DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer userAnswer,
                                         DefaultSubjectInputDialog.SubjectInputListener listener);

    DialogFragment getExerciseCardDialog(Context context, Paper paper);

    /**
     * DefaultExitConfirmDialog.show and DefaultSubmitConfirmDialog.show share this signature; they
     * return false only when the paper is null and true once they have handled it.
     */
    boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper);

    boolean showExitConfirmDialog(FragmentActivity activity, Paper paper);

    boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper);

    boolean showScoreDialog(FragmentActivity activity, Paper paper);

    BaseAdapter getPaperListviewAdapter(FragmentActivity activity, NotifyCallback notifyCallback,
                                        Question question, int questionSize, int currentPos);

    boolean afterBuildPaper(FragmentActivity activity, Paper paper);
}
