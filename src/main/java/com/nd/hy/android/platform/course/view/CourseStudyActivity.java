/*
 * Runs once the base activity has its views. It builds the configuration, installs the app's
 * record policy, sets up tabs and pager, and creates the plugin expander. It then loads course
 * info and root catalog in parallel on the IO scheduler, delivering each to the main thread and to
 * the plugins. openResource gates opening the player on loaded course info, a supported type, no
 * open player and plugin consent. Closing is reported back through the eOnCloseResource event.
 */
package com.nd.hy.android.platform.course.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.base.BaseCourseActivity;
import com.nd.hy.android.platform.course.view.common.BasePlatformDataProvider;
import com.nd.hy.android.platform.course.view.common.IUserRecordPolicy;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.CourseStudyExpander;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.CoursePlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.provider.PlayerFactory;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The study page of one course: the app's tabs, the study plugins (course_study_expand.xml) told of
 * the course, its catalog and every resource opened, and the player dialog resources open in.
 * The app gives the data provider, the record policy and the tabs.
 */
public abstract class CourseStudyActivity extends BaseCourseActivity {

    /**
     * The configuration and expander are set in afterCreate; courseInfo and catalog stay null
     * until their loads succeed.
     */
    protected CourseStudyConfiguration configuration;
    protected CourseStudyExpander expander;
    protected PlatformCourseInfo courseInfo;
    protected PlatformCatalog catalog;
    private ViewPager viewPager;
    private StudyTabPagerAdapter tabAdapter;

    protected abstract BasePlatformDataProvider createDataProvider();

    protected abstract IUserRecordPolicy createUserRecordPolicy();

    protected abstract List<StudyTabItem> createTabs();

    protected CourseStudyConfiguration createConfiguration() {
        return new CourseStudyConfiguration.Builder().build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plt_activity_course_study;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        configuration = createConfiguration();
        // The record policy is installed globally before any resource can open.
        JsonMapperHolder.setUserRecordPolicy(createUserRecordPolicy());
        tabAdapter = new StudyTabPagerAdapter(this, getSupportFragmentManager(), createTabs());
        viewPager = findViewFromId(R.id.vp_study);
        viewPager.setOffscreenPageLimit(configuration.getOffscreenPageLimit());
        viewPager.setAdapter(tabAdapter);
        // The default tab is set before the listener below is added, so that first selection is
        // not dispatched to plugins.
        viewPager.setCurrentItem(configuration.getDefaultTabIndex());
        this.<TabLayout>findViewFromId(R.id.tl_study_tabs).setupWithViewPager(viewPager);
        // Page changes arrive on the main thread after afterCreate returns, when expander is
        // already set.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                expander.dispatchStudyTabChanged(getCurrentTabItem());
            }
        });
        // The expander must exist before loadCourse, because both load results are dispatched to
        // it.
        expander = CourseStudyExpander.create(this, configuration, 0, null);
        loadCourse();
    }

    protected void loadCourse() {
        // A new provider is created on each call, so calling loadCourse again reloads from
        // scratch.
        BasePlatformDataProvider provider = createDataProvider();
        // The two loads are independent and may finish in either order; a failure of one does not
        // stop the other.
        provider.getCourseInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlatformCourseInfo>() {
                    @Override
                    public void call(PlatformCourseInfo info) {
                        // courseInfo is stored before the plugins hear of it, so openResource can
                        // succeed as soon as they react.
                        courseInfo = info;
                        onCourseLoaded(info);
                        expander.dispatchCourseUpdate(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // The error is wrapped in an Exception because the plugin callbacks take
                        // Exception, not Throwable.
                        expander.dispatchCourseError(new Exception(e));
                    }
                });
        provider.getRootCatalog().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlatformCatalog>() {
                    @Override
                    public void call(PlatformCatalog root) {
                        catalog = root;
                        expander.onCatalogUpdate(root);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        expander.onCatalogError(new Exception(e));
                    }
                });
    }

    /**
     * The course as loaded, before the plugins hear of it; the app may add its own data.
     */
    protected void onCourseLoaded(PlatformCourseInfo info) {
    }

    /**
     * Opens a resource in the player dialog, unless its type has no player, the course is not
     * loaded yet, a plugin refuses, or a player is already open.
     */
    public boolean openResource(PlatformResource resource) {
        // The checks short-circuit in order, so plugins are asked for consent only when every
        // other condition already allows opening.
        if (courseInfo == null || resource.getType() == null || !PlayerFactory.isSupported(resource.getType())
                || isStudyState() || !expander.dispatchBeforeResourceAction(OnResourceListener.Action.OPEN, resource)) {
            return false;
        }
        // The player is shown under a fixed tag; isStudyState looks for that tag.
        CoursePlayerDialogFragment.newInstance(courseInfo, resource, configuration)
                .show(getSupportFragmentManager(), AbsPlayerDialogFragment.TAG);
        // The resource is recorded only after the dialog has been shown.
        expander.dispatchRecordResource(resource);
        return true;
    }

    @ReceiveEvents(name = "eOnCloseResource")
    private void onCloseResource(PlatformResource resource) {
        expander.dispatchResourceAction(OnResourceListener.Action.CLOSE, resource);
    }

    public StudyTabItem getCurrentTabItem() {
        // The pager position indexes straight into the adapter's tab list.
        return tabAdapter.getTabs().get(viewPager.getCurrentItem());
    }

    /**
     * True while a resource is open in the player.
     */
    public boolean isStudyState() {
        return findFragmentByTag(AbsPlayerDialogFragment.TAG) != null;
    }

    @Override
    public void onBackPressed() {
        // expander is null until afterCreate creates it; a plugin that handles back stops the
        // activity's default handling.
        if (expander != null && expander.dispatchStudyBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
