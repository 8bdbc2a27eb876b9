/*
 * A bottom-sliding full-screen dialog that lists courses so the user can switch the current one.
 * When AppConfig.SPECIAL_ENABLED is on, courses are grouped under specials, which are packages.
 * init binds views, reads the recorded course id, restores the cached special and calls
 * refreshData. That starts local list loaders and network requests. The loaders deliver rows to
 * the special listener and to onUpdate, which fill CourseAdapter. Picking a special reloads its
 * courses. Picking a course records it, may reset package-wide caches, notifies the
 * DataChangeListener and dismisses. The shared state (currentCourseId, currentSpecial,
 * selectedSpecial, packageChanged, pageIndex) ties these callbacks together.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.helper.CacheHelper;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.service.store.CourseCache;
import com.hy.up91.android.edu.view.adapter.CourseAdapter;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.course.examtype.ExamTypeCache;
import com.hy.up91.android.edu.cache.PersonalInfoCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.up591.android.R;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class LeftDrawerFragment extends EduBaseFragmentDialog implements SwipeRefreshLayout.OnRefreshListener
        , View.OnClickListener, CourseAdapter.OnCourseSelectListener, IUpdateListener<List<Course>> {


    /**
     * Called after the current course has been recorded. onUpdate and onCourseSelected call it
     * without a null check, so setListener must run before any data arrives.
     */
    public interface DataChangeListener {
        public void onDataChanged();
    }

    /**
     * Serves both as the first page index and as the first position in a list.
     */
    private final int initialOffset = 0;
    /**
     * Static ids fixed per class, so repeated refreshes reach the same loaders instead of creating
     * new ones.
     */
    private final static int loaderId = generateLoaderId();
    private final static int specialLoaderId = generateLoaderId();
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout networkFailLayout;
    private RelativeLayout loadFailLayout;
    private RecyclerView packageRecycler;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private CourseAdapter adapter;
    /**
     * Zero means no course has been chosen yet, and onUpdate then adopts the first course it
     * receives.
     */
    private int currentCourseId;
    private String specialCacheKey;
    private SharedPrefCache<String, Special> specialCache;
    /**
     * Stays null until the special loader delivers a non-empty list; refreshData uses that to
     * decide whether to fetch a page from the network.
     */
    private List<Special> specialList;
    /**
     * The special that is committed (restored from cache or chosen with a course). selectedSpecial
     * below is the last one courses were requested for.
     */
    private Special currentSpecial;
    private Special selectedSpecial;
    private DataChangeListener listener;
    /**
     * Counts updateAdapter calls. The adapter is only created while this is zero and no adapter
     * exists.
     */
    private int pageIndex = 0;
    private int pageSize = 30;
    /**
     * Times of the last successful loads, used to drop requests that come within 500 ms.
     */
    private long lastCourseLoadTime;
    private long lastSpecialLoadTime;
    /**
     * Set when the user opens a special from another package. It stops onUpdate from replacing a
     * missing current course, and is cleared after each non-empty update.
     */
    private boolean packageChanged = false;
    /**
     * The activity this dialog was shown in when loadPersonalInfo started. The dialog is
     * dismissed before the result comes back, so the location chooser is started from it.
     */
    private Activity hostActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switcher_course;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bindViews();
        setupRecyclerView();
        setListeners();
        // Read before any loading so onUpdate can tell a first-time user (0) from one with a
        // recorded course.
        currentCourseId = UserStudyRecord.getCurrentCourseId();
        if (AppConfig.SPECIAL_ENABLED) {
            // Restoring first makes the cached special currentSpecial, so the loader callback
            // keeps it instead of falling back to the first special.
            loadCachedSpecial();
        }
        refreshData();
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    private void loadCachedSpecial() {
        // One entry per user, for example user id 42 gives the key "COURSE_SPECIAL_42".
        specialCacheKey = "COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId();
        specialCache = new SharedPrefCache<String, Special>(AppHolder.getContext(),
                "COURSE_SPECIAL_", Special.class);
        Special special = specialCache.get(specialCacheKey);
        currentSpecial = special;
        if (special != null) {
            // Keeps the global package id in step with the restored special.
            AppConfig.setPackageId(special.getPackageId());
        }
    }

    private void setupRecyclerView() {
        packageRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(packageRecycler.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        packageRecycler.setLayoutManager(layoutManager);
        packageRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    private void refreshData() {
        // The offline page is only shown when nothing is displayed yet; with an adapter present
        // the old list stays and loading still proceeds.
        if (!NetworkUtils.isNetworkAvailable(AppHolder.getContext())
                && null == adapter) {
            packageRecycler.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
        } else {
            if (AppConfig.SPECIAL_ENABLED) {
                loadSpecialList();
                initCourseLoader();
                // The special loader answers asynchronously, so on the first refresh this is still
                // null and the first page is fetched; later refreshes skip the network.
                if (null == specialList) {
                    loadSpecialPage(initialOffset);
                }
            } else {
                initCourseLoader();
                // Without specials, courses for the global package id from AppConfig are
                // requested.
                loadCourses((Special) null);
            }
        }
    }

    private void loadSpecialList() {
        BasicListLoader<Special> loader = new BasicListLoader<Special>(Special.class, new IUpdateListener<List<Special>>() {
            @Override
            public void onUpdate(List<Special> data) {
                // Empty or null results leave the current list untouched.
                if (null != data && !data.isEmpty()) {
                    specialList = data;
                    updateAdapter(specialList);
                    if (null == currentSpecial) {
                        currentSpecial = data.get(initialOffset);
                    }
                    // Reads the courses already stored for this package and user, so they show
                    // under the special before the network answers.
                    List<Course> list = new Select().from(Course.class).where("packageId = ?",
                            currentSpecial.getPackageId())
                            .where("userId = ?", AssistModule.INSTANCE.getUserState().getUserId()).execute();
                    if (null != list && !list.isEmpty()) {
                        currentSpecial.setChildNodes(list);
                        adapter.setData(currentSpecial, list);
                    }
                    // Then requests fresh courses for that special through the same path as a user
                    // tap.
                    onSpecialSelected(currentSpecial);
                }
            }
        });
        // Like the course loader, a fixed id is used, so each refresh replaces the previous loader.
        getLoaderManager().restartLoader(specialLoaderId, null, loader);
    }

    @ReceiveEvents(name = "eShowSelectCourseDialog")
    private void onNeedShowSelectCourse() {
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void loadCourses(final Special special) {
        // Throttle: with the last success at 10000 ms, a call at 10300 ms is dropped and only
        // stops the spinner. The time is stamped only on success, so failures never throttle.
        if (System.currentTimeMillis() - lastCourseLoadTime >= 500) {
            // Offline only shows a message; the request is still issued.
            if (!NetworkUtils.isNetworkAvailable(AppHolder.getContext())) {
                showMessage(getString(R.string.network_connet_fail));
            }
            int currentPackageId;
            // A non-null special wins and becomes selectedSpecial, which onUpdate uses to attach
            // the incoming courses.
            if (null != special) {
                currentPackageId = special.getPackageId();
                selectedSpecial = special;
            } else {
                currentPackageId = AppConfig.getPackageId();
            }
            showRefresh(true);
            getDataLayer().getCourseService().getCourseList(currentPackageId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Course>>() {
                        @Override
                        public void call(List<Course> courses) {
                            showRefresh(false);
                            // In special mode the list is filled from onUpdate instead, under the
                            // selected special.
                            if (!AppConfig.SPECIAL_ENABLED) {
                                updateAdapter(courses);
                            }
                            lastCourseLoadTime = System.currentTimeMillis();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showRefresh(false);
                            showMessage(throwable.getMessage());
                            // The failure page replaces the list only when nothing has been shown
                            // yet.
                            if (null == adapter) {
                                packageRecycler.setVisibility(View.GONE);
                                loadFailLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            showRefresh(false);
        }
    }

    private void initCourseLoader() {
        // The fragment itself receives the rows through onUpdate.
        BasicListLoader<Course> loader = new BasicListLoader<Course>(Course.class, this);
        // Limits the loaded courses to the current user.
        WhereCondition param = new WhereCondition("userId", AssistModule.INSTANCE.getUserState().getUserId());
        loader.setSelection(param.getSelection(), param.getSelectionArgs());
        // initLoader reuses a running loader with this id; it is skipped when the fragment is not
        // attached.
        if (null != getActivity()) {
            getLoaderManager().initLoader(loaderId, null, loader);
        }
    }


    private void bindViews() {
        backButton = (ImageView) findView(R.id.btn_back);
        backButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_header_close));
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        packageRecycler = (RecyclerView) findView(R.id.rl_course_package);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh_widget);
        titleView = (TextView) findView(R.id.tv_header_title);
        titleView.setText(getString(R.string.course_cut));
        swipeRefresh.setColorSchemeResources(DialogStyleHelper.getAttrResId(R.attr.color_progress_bar_arrow));
        swipeRefresh.setProgressBackgroundColorSchemeResource(DialogStyleHelper.getAttrResId(R.attr.color_common_bg));
    }

    /**
     * Receives either specials or courses, depending on the mode.
     */
    private void updateAdapter(List<? extends Object> items) {
        showContent();
        // The adapter is built once; because pageIndex grows on every call, later calls only swap
        // its data.
        if (pageIndex == initialOffset && null == adapter) {
            adapter = new CourseAdapter(items, getActivity());
            adapter.setListener(this);
            packageRecycler.setAdapter(adapter);
        } else {
            adapter.setData(items);
        }
        pageIndex++;
    }

    private void showContent() {
        networkFailLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        packageRecycler.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * index is passed as the offset, with pageSize 30 rows per page. On success only the time is
     * stamped and the spinner stopped, so the list still comes from the special loader.
     */
    private void loadSpecialPage(final int index) {
        if (System.currentTimeMillis() - lastSpecialLoadTime >= 500) {
            showRefresh(true);
            getDataLayer().getSpecialService().getSpecialList(index, pageSize)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Special>>() {
                        @Override
                        public void call(List<Special> items) {
                            lastSpecialLoadTime = System.currentTimeMillis();
                            showRefresh(false);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showRefresh(false);
                            showMessage(throwable.getMessage());
                            if (null == adapter) {
                                packageRecycler.setVisibility(View.GONE);
                                loadFailLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            showRefresh(false);
        }
    }

    public void showRefresh(final boolean refresh) {
        // Delayed 50 ms and applied only while the widget is on screen, so calls made before
        // layout or after dismissal do nothing.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefresh.isShown()) {
                    swipeRefresh.setRefreshing(refresh);
                }
            }
        }, 50);
    }

    @Override
    public void onUpdate(List<Course> data) {
        if (null != data && !data.isEmpty()) {
            // First-time case: take the first course and record it. In special mode it also stores
            // the special, resets package-wide state and shows the courses.
            if (currentCourseId == 0) {
                Course course = data.get(0);
                currentCourseId = course.getCourseId();
                UserStudyRecord.record(AssistModule.INSTANCE.getUserState().getUserId(), course);
                if (AppConfig.SPECIAL_ENABLED) {
                    if (null != selectedSpecial) {
                        // Prefers the special the user opened, else the first one loaded, so the
                        // cache always names a real special when the list exists.
                        specialCache.put(specialCacheKey, selectedSpecial);
                    } else if (null != specialList && !specialList.isEmpty()) {
                        specialCache.put(specialCacheKey, specialList.get(0));
                    }
                    // Resets run after the special is stored, and clearCourseCaches then reloads
                    // personal info for the new package.
                    AppConfig.reset();
                    CacheHelper.clear();
                    clearCourseCaches();
                    if (null != selectedSpecial) {
                        selectedSpecial.setChildNodes(data);
                        adapter.setData(selectedSpecial, data);
                    }
                } else {
                    updateAdapter(data);
                }
                listener.onDataChanged();
            } else {
                // Looks for the recorded course in the new rows; each match is recorded again and
                // the listener is notified.
                boolean found = false;
                for (Course item : data) {
                    if (item.getCourseId() == currentCourseId) {
                        found = true;
                        UserStudyRecord.record(AssistModule.INSTANCE.getUserState().getUserId(), item);
                        listener.onDataChanged();
                    }
                }
                if (!found) {
                    // If the course has disappeared while the user stays in the same package, fall
                    // back to the first course. After a package switch the recorded course is
                    // kept, because the user has only browsed.
                    if (!packageChanged) {
                        Course course = data.get(0);
                        currentCourseId = course.getCourseId();
                        UserStudyRecord.record(AssistModule.INSTANCE.getUserState().getUserId(), course);
                        listener.onDataChanged();
                    }
                }

                if (AppConfig.SPECIAL_ENABLED) {
                    if (null != selectedSpecial) {
                        selectedSpecial.setChildNodes(data);
                        adapter.setData(selectedSpecial, data);
                    }
                } else {
                    updateAdapter(data);
                }
            }
            // Cleared only on non-empty data, so an empty update keeps the pending package switch.
            packageChanged = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The close button dismisses even if state is already saved.
        if (R.id.btn_back == v.getId()) {
            dismissAllowingStateLoss();
        } else if (R.id.rl_network_connet_fail == v.getId() || R.id.rl_load_fail == v.getId()) {
            // The retry pages only reload when the network is available; otherwise a hint is
            // shown.
            if (!NetworkUtils.isNetworkAvailable(AppHolder.getContext())) {
                showMessage(getString(R.string.please_check_your_network));
            } else {
                refreshData();
            }
        } else if (v.getId() == R.id.rl_load_fail) {
            refreshData();
        }
    }

    @Override
    public void onRefresh() {
        if (AppConfig.SPECIAL_ENABLED) {
            // Pull-to-refresh in special mode starts again from page 0; otherwise it refetches the
            // courses of the global package.
            pageIndex = initialOffset;
            loadSpecialPage(pageIndex);
        } else {
            loadCourses((Special) null);
        }
    }

    @Override
    public void onSpecialSelected(final Special special) {
        // Runs after 50 ms and is ignored while a refresh spinner is active, so taps during a load
        // are dropped.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!swipeRefresh.isRefreshing()) {
                    // For example, with the current special in package 3 and the tapped one in
                    // package 5, packageChanged becomes true.
                    if (null != currentSpecial && null != special
                            && currentSpecial.getPackageId() != special.getPackageId()) {
                        packageChanged = true;
                    }
                    loadCourses(special);
                }
            }
        }, 50);
    }

    @Override
    public void onCourseSelected(final Course course, Special special) {
        int courseId = course.getCourseId();
        // Choosing the course that is already current skips all of this and just dismisses.
        if (courseId != currentCourseId) {
            currentCourseId = courseId;
            // Only courses with status 1 are passed to CourseCache.save, which runs on a
            // background task.
            if (course.getStatu() == 1) {
                new SafeAsyncTask() {
                    @Override
                    public Object call() throws Exception {
                        return CourseCache.save(course.getCourseId());
                    }
                }.execute();
            }
            if (AppConfig.SPECIAL_ENABLED) {
                // A special from a package other than the global one is committed, stored for this
                // user, and all package-wide caches are reset.
                if (null != special
                        && special.getPackageId() != AssistConfig.getInstance().getPackageId()) {
                    currentSpecial = special;
                    specialCache.put(specialCacheKey, currentSpecial);
                    AppConfig.reset();
                    CacheHelper.clear();
                    clearCourseCaches();
                }
            }
            // Recording and notifying only happen while the dialog is visible.
            if (isVisible()) {
                currentCourseId = courseId;
                UserStudyRecord.record(AssistModule.INSTANCE.getUserState().getUserId(), course);
                listener.onDataChanged();
            }
            adapter.notifyDataSetChanged();
        }
        // Every selection closes the dialog, changed or not.
        dismissAllowingStateLoss();
    }

    private void clearCourseCaches() {
        // Drops the cached personal info and exam types before fetching them again for the new
        // package.
        PersonalInfoCache.clear();
        ExamTypeCache.clear();
        loadPersonalInfo();
    }

    private void handlePersonalInfo(PersonalInfo personalInfo) {
        // The location chooser only opens when the profile has no exam type and more than one
        // cached exam type is available to pick from.
        if (isExamTypeMissing(personalInfo)) {
            if (ExamTypeCache.get() != null && ExamTypeCache.get().length > 1) {
                showChooseLocation();
            }
        }
    }

    private void showChooseLocation() {
        // Uses the activity captured in loadPersonalInfo, because by now the dialog has usually
        // been dismissed.
        ChooseLocationActivity.start(hostActivity, false, null);
    }

    /**
     * 是否考试类型丢失
     */
    private boolean isExamTypeMissing(PersonalInfo item) {
        // True for both a null and an empty exam type.
        return TextUtils.isEmpty(item.getExamType());
    }

    private void loadPersonalInfo() {
        // Nothing is fetched offline, so the exam type check is skipped until the next package
        // change.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            hostActivity = getActivity();

            PersonalInfoApi.getPersonalInfo()
                    .flatMap(new Func1<BaseEntry<PersonalInfo>, rx.Observable<PersonalInfo>>() {
                        @Override
                        public rx.Observable<PersonalInfo> call(BaseEntry<PersonalInfo> baseEntry) {
                            // An error entry throws here, which sends the chain to the error
                            // callback below.
                            baseEntry.throwRuntimeExceptionIfError();
                            PersonalInfo item = baseEntry.getData();
                            // The profile is cached before any later step can fail.
                            PersonalInfoCache.save(item);
                            return rx.Observable.just(item);
                        }
                    })
                    .doOnNext(new Action1<PersonalInfo>() {
                        @Override
                        public void call(PersonalInfo personalInfo) {
                            // Runs on the io thread. When the exam type is missing and none are
                            // cached, it blocks on the location list for the current package and
                            // stores it, so handlePersonalInfo can count the options.
                            if (isExamTypeMissing(personalInfo) && ExamTypeCache.get() == null) {
                                ExamTypeCache.save((List) ((BaseEntry) getDataLayer().getCourseService().getLocationList(
                                        AssistConfig.getInstance().getPackageId()).toBlocking().firstOrDefault(null)).getData());
                            }
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PersonalInfo>() {
                        @Override
                        public void call(PersonalInfo personalInfo) {
                            // Delivered on the main thread, where starting the chooser activity is
                            // allowed.
                            handlePersonalInfo(personalInfo);
                        }
                    }, new Action1<Throwable>() {
                        // Failures, including a thrown error entry, are dropped, and then no
                        // chooser appears.
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
