/*
 * Lists the courses the current user has signed up for, combining a local database loader with
 * paged network requests. loadCourses restarts a BasicListLoader that queries EnrolmentsCourse rows for
 * the user's uid. Each non-empty result has its offline-resource flags attached and is copied into
 * the courses list the adapter holds. loadPage sends EnrolmentsCoursesRequest for one page. Its
 * success handler only updates totalCount, pageIndex and the empty view, and never writes to
 * courses. Pull-to-refresh, the retry layouts and scrolling near the end all go through loadPage.
 * setRefreshing drives the spinner after a short delay.
 */
package com.nd.android.lesson.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.access.OfflineCourseHelper;
import com.nd.android.lesson.request.EnrolmentsCoursesRequest;
import com.nd.android.lesson.view.adapter.HasSignUpLessonAdapter;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.cache.KeyValueCache;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * <p>Description：已报名课程</p>.
 */
public class HasSignUpLessonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, HasSignUpLessonAdapter.OnCourseClickListener {

    /**
     * Generated once per class, so every instance restarts the same loader slot.
     */
    private static final int LOADER_ID = generateLoaderId();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout networkFailLayout;
    private RelativeLayout loadFailLayout;
    private RelativeLayout noLessonLayout;
    private RecyclerView.LayoutManager layoutManager;
    private HasSignUpLessonAdapter adapter;
    /**
     * The adapter is given this exact list instance, so it must always be changed in place and
     * never reassigned.
     */
    private List<EnrolmentsCourse> courses = new ArrayList<>();
    /**
     * Total number of enrolled courses. It is seeded from the cache and replaced by each non-empty
     * response, and pageCount is computed from it.
     */
    private int totalCount;
    private int pageCount;
    private int pageSize = 20;
    /**
     * The 1-based index of the next page to request.
     */
    private int pageIndex = 1;
    private boolean isLoading;

    public HasSignUpLessonFragment() {
        // Never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_has_sign_up_lesson;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindViews();
        initListeners();
        loadCachedTotalCount();
    }

    private void loadCachedTotalCount() {
        // The cache key is the user id followed by "_has_sign_up_fragment", so each user gets a
        // separate count.
        totalCount = KeyValueCache.getInt(AssistModule.INSTANCE.getUserState().getUserId() + "_has_sign_up_fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the local query and requests page one again.
        loadCourses();
        loadPage(false);
    }

    @ReceiveEvents(name = "IS_NET_WORK_AVAILABLE")
    private void isNetWorkAvailable() {
        // Builds the adapter if there is none. Otherwise it only recomputes the offline flag, so
        // rows can show or hide their offline state when connectivity changes.
        if (adapter == null) {
            adapter = new HasSignUpLessonAdapter(getActivity(), courses, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setOffline(!NetworkUtils.isNetworkAvailable((Context) getActivity()));
            adapter.notifyDataSetChanged();
        }
    }

    private void loadCourses() {
        WhereCondition liteOrmPara = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId());
        // restartLoader throws away any earlier loader with this id, so results always match the
        // current user's uid filter.
        getLoaderManager().<List<EnrolmentsCourse>>restartLoader(LOADER_ID, null, new BasicListLoader<EnrolmentsCourse>(EnrolmentsCourse.class, new IUpdateListener<List<EnrolmentsCourse>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onUpdate(final List<EnrolmentsCourse> courses) {
                if (null != courses) {

                    if (courses.isEmpty() == true) {
                        //结果为空：没数据
                        if (!NetworkUtils.isNetworkAvailable((Context) getActivity())) {
                            networkFailLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        }
                    } else {

                        //有数据
                        noLessonLayout.setVisibility(View.GONE);
                        networkFailLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);

                        // defer makes attachOfflineFlags run at subscription. No scheduler is
                        // given, so it runs synchronously inside this callback.
                        Observable.defer(new Func0() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public Object call() {
                                return buildObservable();
                            }

                            public Observable<List<EnrolmentsCourse>> buildObservable() {
                                return Observable.just(attachOfflineFlags(courses));
                            }
                        }).subscribe(new Action1() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void call(Object result) {
                                showCourses((List<EnrolmentsCourse>) result);
                            }

                            public void showCourses(List list) {
                                // clear plus addAll keeps the adapter's list instance, so
                                // notifyDataSetChanged sees the new rows.
                                HasSignUpLessonFragment.this.courses.clear();
                                HasSignUpLessonFragment.this.courses.addAll(list);
                                adapter.setOffline(!NetworkUtils.isNetworkAvailable((Context) getActivity()));
                                adapter.notifyDataSetChanged();
                            }

                        }, new Action1() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void call(Object error) {
                                showError((Throwable) error);
                            }

                            // Errors from the offline-flag step are dropped, which leaves the
                            // previous list on screen.
                            public void showError(Throwable error) {
                            }

                        });
                    }
                }
            }
        }).setSelection(liteOrmPara.getSelection(), liteOrmPara.getSelectionArgs()));
    }

    /**
     * Changes the given courses in place and returns the same list. Flags are only ever set to
     * true, and a missing or empty id list leaves every course untouched.
     */
    private List<EnrolmentsCourse> attachOfflineFlags(List<EnrolmentsCourse> courses) {
        List<Long> offlineCourseIds = OfflineCourseHelper.loadDownloadedCourseIds();
        if (offlineCourseIds != null && offlineCourseIds.size() > 0) {
            // the offline label counts the course's download tasks, not its resources
            List<EnrolmentsCourse> offlineCourses = OfflineCourseHelper.loadOfflineCourses();
            for (EnrolmentsCourse course : courses) {
                if (offlineCourseIds.contains(course.getCourseId())) {
                    course.setHasOffLineCourseResource(true);
                    if (offlineCourses != null) {
                        for (EnrolmentsCourse offline : offlineCourses) {
                            if (offline.getCourseId() == course.getCourseId()) {
                                course.setResCount(offline.getResCount());
                            }
                        }
                    }
                }
            }
        }
        return courses;
    }

    private void loadPage(final boolean isLoadMore) {

        // While offline, the spinner is stopped and no request is sent, so the list shows only
        // local data.
        if (!NetworkUtils.isNetworkAvailable((Context) getActivity())) {
            setRefreshing(false);
            return;
        }

        // Ceiling division. A totalCount of 45 gives 3 pages, 40 gives 2, and 0 gives 0.
        if (totalCount % pageSize > 0) {
            pageCount = totalCount / pageSize + 1;
        } else {
            pageCount = totalCount / pageSize;
        }

        if (isLoadMore) {
            // Load-more stops on a single page or once every page has been requested. For example,
            // with pageCount 3 and pageIndex 4 it returns. Until a response sets totalCount above
            // pageSize, load-more never fires.
            if (isLoading || pageCount <= 1 || pageIndex > pageCount) {
                return;
            }
        } else {
            // A refresh always starts again from the first page.
            pageIndex = 1;
        }

        setRefreshing(true);
        isLoading = true;
        postAction(new EnrolmentsCoursesRequest(pageSize, pageIndex), new RequestCallback<EnrolmentsCourses>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(EnrolmentsCourses data) {
                setRefreshing(false);
                isLoading = false;
                // The index moves forward after every success, including an empty page.
                pageIndex++;
                if (data != null && data.getItems() != null && data.getItems().size() > 0) {
                    totalCount = data.getTotalCount();
                    if (null != noLessonLayout) {
                        noLessonLayout.setVisibility(View.GONE);
                    }
                } else if (!isLoadMore) {
                    noLessonLayout.setVisibility(View.VISIBLE);
                }
                //不是加载更多才进行滚动到top
                if (!isLoadMore) {
                    // Only a refresh jumps back to the top. Load-more keeps the user's scroll
                    // position.
                    recyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                setRefreshing(false);
                isLoading = false;
                showMessage(e.getMessage());
                //只有当列表为空的时候才显示加载错误 View
                if (courses == null || courses.size() <= 0) {
                    refreshLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    // Tapping the failure layout goes to onClick, which retries page one.
                    loadFailLayout.setOnClickListener(HasSignUpLessonFragment.this);
                }

            }
        });
    }

    private void initListeners() {
        refreshLayout.setColorSchemeResources(DialogStyleHelper.getAttrResId(R.attr
                .color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(DialogStyleHelper.getAttrResId(R
                .attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);
        networkFailLayout.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = HasSignUpLessonFragment.this
                        .recyclerView
                        .getLayoutManager();

                // Works because bindViews installs a LinearLayoutManager.
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                int totalItemCount = layoutManager.getItemCount();
                // Triggers load-more when scrolling down with the last visible row within five of
                // the end. With 20 items, row 15 visible already qualifies.
                if (lastVisibleItem >= totalItemCount - 5 && dy > 0) {
                    loadPage(true);
                }
            }
        });
    }

    private void bindViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.sr_has_sign_up_lesson);
        recyclerView = (RecyclerView) findView(R.id.rv_has_sign_up_lesson);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        noLessonLayout = (RelativeLayout) findView(R.id.rl_no_has_sign_up_lesson);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // use this setting to improve performance if you know that changes in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // Created here, so the null branch in isNetWorkAvailable only runs if this has not
        // happened yet.
        adapter = new HasSignUpLessonAdapter(getActivity(), courses, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPage(false);
    }

    public void setRefreshing(final boolean isRefresh) {
        // Turning the spinner on is skipped when it is already spinning. Turning it off always
        // goes ahead.
        if (refreshLayout == null
                || (isRefresh && refreshLayout.isRefreshing())) {
            return;
        }
        //延时50毫秒
        refreshLayout.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // The posted runnable runs about 50 ms later, so it checks the field again before
                // use.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(isRefresh);
                }
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        // Shared by the network-failure and load-failure layouts. When online it clears both,
        // shows the list and reloads page one; when offline it only shows a tip.
        if (NetworkUtils.isNetworkAvailable((Context) getActivity())) {
            networkFailLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            loadPage(false);
        } else {
            showMessage(getString(R.string.network_connet_fail));
        }
    }

    @Override
    public void onCourseClick(EnrolmentsCourse course) {
        // Offline, a course opens only if attachOfflineFlags marked it as having offline
        // resources.
        if (NetworkUtils.isNetworkAvailable((Context) getActivity()) == false) {
            // 离线无资源
            if (!course.isHasOffLineCourseResource()) {
                showMessage(getString(R.string.no_net_and_no_course));
                return;
            }
        }
        CourseStudyActivity.start(getContext(), (int) course.getCourseId(), false);
    }
}
