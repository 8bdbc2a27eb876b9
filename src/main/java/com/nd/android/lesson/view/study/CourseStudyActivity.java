package com.nd.android.lesson.view.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.lesson.R;
import com.nd.android.lesson.access.ResourceLauncher;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.adapter.Up91PlatformDataProvider;
import com.nd.android.lesson.view.adapter.Up91UserRecordPolicy;
import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.android.lesson.view.plugin.GetCatalog;
import com.nd.android.lesson.view.plugin.GetCourseInfo;
import com.nd.android.lesson.view.plugin.NextResourceHelper;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.platform.course.view.common.BasePlatformDataProvider;
import com.nd.hy.android.platform.course.view.common.IUserRecordPolicy;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.exercise.ExerciseImplProxy;

import java.util.Collections;
import java.util.List;

/**
 * The app's study page of a course: its title and chapters through StudyPresenter, the course and
 * catalog for the platform (and the reader plugins' bridges) through Up91PlatformDataProvider.
 * A bought resource opens in the player; one not bought gets the buy prompt (NextResourceHelper).
 */
public class CourseStudyActivity extends com.nd.hy.android.platform.course.view.CourseStudyActivity
        implements StudyContract.View2 {

    private static final String COURSE_ID = "COURSE_ID";

    @Restore(COURSE_ID)
    private int courseId;

    private StudyContract.Presenter presenter;
    private Up91PlatformDataProvider dataProvider;
    private CourseInfo lessonCourse;
    private Chapter lessonChapter;

    public static void start(Context context, int courseId, boolean newTask) {
        Intent intent = new Intent(context, CourseStudyActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_study;
    }

    @Override
    protected BasePlatformDataProvider createDataProvider() {
        dataProvider = new Up91PlatformDataProvider(courseId);
        return dataProvider;
    }

    @Override
    protected IUserRecordPolicy createUserRecordPolicy() {
        return new Up91UserRecordPolicy(courseId);
    }

    @Override
    protected List<StudyTabItem> createTabs() {
        return Collections.singletonList(new StudyTabItem(R.string.study_tab_catalog, StudyCatalogFragment.class, null));
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View.OnClickListener evaluate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openCommentEdit(CourseStudyActivity.this);
            }
        };
        findViewById(R.id.tv_explain).setOnClickListener(evaluate);
        // the header's evaluation entry is always offered; tv_explain only marks an unread reply
        TextView evaluateEntry = (TextView) findViewById(R.id.btn_commit);
        evaluateEntry.setText(R.string.course_evaluate);
        evaluateEntry.setVisibility(View.VISIBLE);
        evaluateEntry.setOnClickListener(evaluate);
        new StudyPresenter(this, courseId).start();
    }

    @Override
    public void setPresenter(StudyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoading(boolean loading) {
        findViewById(R.id.pb_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCourseInfo(CourseInfo info, Chapter chapter) {
        lessonCourse = info;
        lessonChapter = chapter;
        if (chapter != null) {
            GetCatalog.setCatalog(chapter);
        }
        ((TextView) findViewById(R.id.tv_header_title)).setText(info == null ? null : info.getTitle());
        for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StudyCatalogFragment && fragment.getView() != null) {
                ((StudyCatalogFragment) fragment).showChapter(chapter);
            }
        }
    }

    public Chapter getChapter() {
        return lessonChapter;
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isAdded() {
        return !isFinishing();
    }

    @Override
    public void showEvaluateError(String msg) {
    }

    @Override
    public void showExplain() {
        findViewById(R.id.tv_explain).setVisibility(View.VISIBLE);
    }

    /**
     * A tapped resource: bought ones open, the rest get the buy prompt.
     */
    public void onResourceClick(LessonResource resource) {
        PlatformCourseInfo course = dataProvider.getPlatformCourseInfo();
        NextResourceHelper.openResource(this, getSupportFragmentManager(), course, null,
                resource.convertToPlatform(0), resource, false);
    }

    /** A long-pressed resource: its menu (download for offline study); one not bought gets the buy prompt. */
    public void onResourceLongClick(LessonResource resource) {
        if (!resource.isHasBuy()) {
            onResourceClick(resource);
            return;
        }
        ResourceMenuDialogFragment.newInstance(null, resource.convertToPlatform(0), dataProvider.getPlatformCourseInfo(),
                !NetworkUtils.isNetworkAvailable(this)).show(getSupportFragmentManager(), "ResourceMenuDialogFragment");
    }

    @Override
    protected void onCourseLoaded(PlatformCourseInfo info) {
        info.getExData().put("exerciseClass", StudyExerciseFragment.class);
        GetCourseInfo.setCourseInfo(info);
    }

    /** A video's questions, asked as it plays, open in the exercise engine as that video's. */
    @Override
    public boolean openResource(PlatformResource resource) {
        if (resource.getType() == ResourceType.VIDEO) {
            ExerciseImplProxy.getInstance().init(this, new StudyExercisePolicy(resource.getResourceId()));
        }
        return super.openResource(resource);
    }

    /**
     * A resource to open; the one open in the player (when "next" was pressed there) closes first. A
     * live class or its recording opens in its own screen (ResourceLauncher), the rest in the player.
     */
    @ReceiveEvents(name = "EVENT_ON_OPEN_RESOURCE")
    private void onOpenResource(LessonResource resource) {
        AbsPlayerDialogFragment open = findFragmentByTag(AbsPlayerDialogFragment.TAG);
        if (open != null) {
            open.finish();
            getSupportFragmentManager().executePendingTransactions();
        }
        if (resource.getResourceType() == com.nd.android.lesson.model.ResourceType.GENSEE_LIVE.getResLevel()
                || resource.getResourceType() == com.nd.android.lesson.model.ResourceType.GENSEE_RECORD.getResLevel()) {
            ResourceLauncher.launch(this, lessonCourse, resource);
        } else {
            openResource(resource.convertToPlatform(0));
        }
    }

    /** A purchase (the buy page closing) or saved progress: the course and its chapters again. */
    @ReceiveEvents(name = "UPDATE_COURSE_PROGRESS")
    private void onUpdateCourseProgress() {
        presenter.refresh();
    }

    /** "Next" in the player: the resource after the one open there, as 完成学习 → 下一个 opens it. */
    @ReceiveEvents(name = "eOnNextResource")
    private void onNextResource(PlatformResource current) {
        LessonResource next = NextResourceHelper.getNextResource(current);
        AbsPlayerDialogFragment open = findFragmentByTag(AbsPlayerDialogFragment.TAG);
        if (next != null && open != null) {
            NextResourceHelper.openResource(this, open.getSupportFragmentManager(), dataProvider.getPlatformCourseInfo(),
                    current, next.convertToPlatform(0), next, !NetworkUtils.isNetworkAvailable(this));
        }
    }
}
