/*
 * Builds one question page fragment per question id for a ViewPager. The concrete fragment type
 * matches the class of the host assistFragment: clean-errors, notes, brush practice, error redo or
 * favourites. Each page gets a QuestionParam holding the current course id, its position, the
 * whole id list, exerciseParam and the per-mode flags set by the setters. Those setters and
 * setQuestionIds do not notify, so they must be called before pages are created or followed by a
 * refresh. FragmentStatePagerAdapter destroys off-screen pages, and getItem builds them again.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.exercise.ShowPolicy;
import com.up91.android.exercise.view.fragment.BrushQuestionFragment;
import com.up91.android.exercise.view.fragment.CleanErrorQuestionFragment;
import com.up91.android.exercise.view.fragment.CollectQuestionFragment;
import com.up91.android.exercise.view.fragment.ErrorQuestionFragment;
import com.up91.android.exercise.view.fragment.MyNoteQuestionExerciseFragment;
import com.up91.android.exercise.view.fragment.NextKnowledgeNodeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 与{@link android.support.v4.view.PagerAdapter} 相对应的填充{@link Fragment} 的{@link android.support.v4.view.PagerAdapter}
 */
public class QuestionFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private String catalogName;
    private int totalCount;
    private boolean subjectiveExplain;
    private List<ErrorQuestion> errorQuestions;
    /**
     * 下一个界面的是否有下一小节的标记
     */
    private boolean lastNode;
    private String nextNodeTitle;
    /**
     * The adapter's own copy: the constructor and setQuestionIds copy the ids in, so later changes
     * to the caller's list do not reach the pages.
     */
    private List<Integer> questionIds = new ArrayList<Integer>();
    private AssistFragment assistFragment;
    private ShowPolicy exerciseParam;
    private Context context;

    public QuestionFragmentPagerAdapter(Context context, FragmentManager fm, AssistFragment assistFragment,
                                        List<Integer> questionsIds, ShowPolicy exerciseParam) {
        super(fm);
        this.context = context;
        this.assistFragment = assistFragment;
        this.questionIds.addAll(questionsIds);
        this.exerciseParam = exerciseParam;
    }

    public void setSubjectiveExplain(boolean subjectiveExplain) {
        this.subjectiveExplain = subjectiveExplain;
    }

    public void setErrorQuestions(List<ErrorQuestion> errorQuestions) {
        this.errorQuestions = errorQuestions;
    }

    public void setLastNode(boolean lastNode) {
        this.lastNode = lastNode;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setNextNodeTitle(String nextNodeTitle) {
        this.nextNodeTitle = nextNodeTitle;
    }

    public void setQuestionIds(List<Integer> questionsIds) {
        // A null or empty list is ignored and the previous ids stay.
        if (null != questionsIds && questionsIds.size() > 0) {
            this.questionIds.clear();
            this.questionIds.addAll(questionsIds);
        }
    }

    @Override
    public Fragment getItem(int position) {
        AssistFragment questionFragment = null;

        // Clean-errors and notes are checked before the next-node test, so those hosts never get
        // the next-node page.
        if (assistFragment instanceof CleanErrorQuestionFragment) { //清除错题集
            // The same id list is passed twice, and the course id is read from the module user
            // state each time a page is built.
            QuestionParam questionParam = new QuestionParam(AssistModule.INSTANCE.getUserState().getCourseId(), position, questionIds,
                    questionIds, exerciseParam, null, null, catalogName);

            questionFragment = CleanErrorQuestionFragment.newInstance(questionParam);

        } else if (assistFragment instanceof MyNoteQuestionExerciseFragment) {//笔记管理
            QuestionParam questionParam = new QuestionParam(AssistModule.INSTANCE.getUserState().getCourseId(), position,
                                                            questionIds, questionIds, exerciseParam, null, null,
                                                        ExerciseType.RACE_ALL_EXPLAIN);
            questionFragment = MyNoteQuestionExerciseFragment.newInstance(questionParam);

        } else if (position == questionIds.size()) {//下一知识点
            questionFragment = NextKnowledgeNodeFragment.newInstance(nextNodeTitle, lastNode);

        } else if (assistFragment instanceof BrushQuestionFragment) { //刷题
            QuestionParam questionParam = new QuestionParam(AssistModule.INSTANCE.getUserState().getCourseId(), position, questionIds, questionIds, exerciseParam, null, null, catalogName);

            // Only brush practice takes subjectiveExplain from the setter; error redo and
            // favourites always pass true.
            questionParam.setSubjectiveExplain(subjectiveExplain);

            questionFragment = BrushQuestionFragment.newInstance(questionParam);

        } else if (assistFragment instanceof ErrorQuestionFragment) { // 错题重做

            // Only error redo passes the errorQuestions list, along with totalCount.
            QuestionParam questionParam = new QuestionParam(AssistModule.INSTANCE.getUserState().getCourseId(), position,
                    questionIds, questionIds, exerciseParam, null, null, catalogName,
                    errorQuestions);

            questionParam.setSubjectiveExplain(true);
            questionParam.setTotalCount(totalCount);

            questionFragment = ErrorQuestionFragment.newInstance(questionParam);

        } else if (assistFragment instanceof CollectQuestionFragment) {// 收藏

            QuestionParam questionParam = new QuestionParam(AssistModule.INSTANCE.getUserState().getCourseId(), position,
                    questionIds, questionIds, exerciseParam, null, null, catalogName);

            questionParam.setTotalCount(totalCount);

            questionParam.setSubjectiveExplain(true);

            questionFragment = CollectQuestionFragment.newInstance(questionParam);
        }

        // Stays null if the host matches none of the listed fragment classes.
        return questionFragment;
    }

    @Override
    public int getCount() {
        // The count is just the number of question ids and adds no extra page.
        return questionIds.size();
    }
}
