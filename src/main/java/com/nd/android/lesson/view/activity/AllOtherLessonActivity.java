/*
 * Shows a paged two-column grid of recommended courses for one app type, with swipe-to-refresh,
 * scroll-triggered paging, and error layouts for no network or a failed first load. The title and
 * app type come from a bundle that is either restored or read from the launching intent.
 * loadCourses is the single entry point for every fetch: it derives the page count from the last
 * known total and posts GetRecommendedCoursesAction. On success it advances pageIndex and replaces
 * or appends to courseList, which the adapter shares. Tapping a course posts
 * CheckCourseJoinedAction and opens either the study screen or the detail screen.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.CheckCourseJoinedAction;
import com.nd.android.lesson.action.GetRecommendedCoursesAction;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.view.adapter.RecommendedCourseAdapter;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.layoutmanager.CustomGridLayoutManager;
import com.nd.hy.android.hermes.assist.view.layoutmanager.GridItemDecoration;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class AllOtherLessonActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecommendedCourseAdapter.OnCourseClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CustomGridLayoutManager layoutManager;
    private RecommendedCourseAdapter adapter;
    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;

    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear and
     * addAll followed by notifyDataSetChanged, never reassigned.
     */
    @Restore
    private List<CourseRecommended> courseList = new ArrayList<CourseRecommended>();

    /**
     * Starts at 0 and is updated only from a successful, non-empty reply; pageCount is recomputed
     * from it on every load.
     */
    private int totalCount;
    private int pageCount;
    private int pageSize = 10;
    private int pageIndex = 1;
    private boolean isLoading;

    @Restore
    private String title;
    @Restore
    private int appType;
    @Restore
    Bundle bundle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_other_lesson;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // A restored bundle takes precedence. On first launch the intent must supply this extra
        // containing APP_TYPE and a non-null ALL_OTHER_COURSE_TITLE, because toString is called on
        // the title.
        if (bundle == null) {
            bundle = getIntent().getBundleExtra("ALL_OTHER_COURSE_TITLE_BUNDLE");
        }
        appType = bundle.getInt("APP_TYPE");
        title = bundle.get("ALL_OTHER_COURSE_TITLE").toString();
        setHeaderTitle(title);

         initViews();
         initListeners();

        adapter = new RecommendedCourseAdapter(this, courseList, this);
        // Two columns. The scroll listener casts the recycler's layout manager to
        // LinearLayoutManager, so this manager has to remain castable to it.
        layoutManager = new CustomGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new GridItemDecoration(this));


        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The network is checked on every resume. The first page is loaded only while the list is
        // empty, so returning to the screen keeps the existing items.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            networkFailLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            if (courseList.size() <= 0) {
                loadCourses(false);
            }
        }
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout)findView(R.id.sr_all_other);
        recyclerView = (RecyclerView) findView(R.id.rv_all_other_course);
        loadFailLayout = (RelativeLayout)findView(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout)findView(R.id.rl_network_connet_fail);

        refreshLayout.setColorSchemeResources(DialogStyleHelper.getAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(DialogStyleHelper.getAttrResId(R.attr.color_common_bg));
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = AllOtherLessonActivity.this.recyclerView.getLayoutManager();

                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                // 接近列表底部时加载下一页
                int shouldLoadMoreIndex = layoutManager.getItemCount() - 10;

                if (lastVisibleItem >= shouldLoadMoreIndex && dy > 0) {
                    loadCourses(true);
                }

            }
        });

        networkFailLayout.setOnClickListener(this);
    }

    private void loadCourses(final boolean isLoadMore) {
        if (!NetworkUtils.isNetworkAvailable(AllOtherLessonActivity.this)) {
            showRefreshing(false);
            return;
        }

        // Ceiling division: a total of 25 with page size 10 gives 3 pages, 20 gives 2, and 0 gives
        // 0.
        if (totalCount % pageSize > 0) {
            pageCount = (totalCount / pageSize) + 1;
        } else {
            pageCount = totalCount / pageSize;
        }

        if (isLoadMore) {

            // Load-more does nothing while there is at most one page, which includes the state
            // before any total is known (pageCount 0). It also stops after the last page: with 25
            // items, pageIndex is 4 after three loads, which exceeds 3.
            if (pageCount <= 1 || isLoading) {
                return;
            }

            if (pageIndex > pageCount) {
                return;
            }
        } else {
            // A refresh restarts at page 1. Old items are cleared only when a non-empty reply
            // arrives, so a failed refresh keeps the current list.
            pageIndex = 1;
        }

        showRefreshing(true);
        isLoading = true;


        postAction(new GetRecommendedCoursesAction(pageSize,pageIndex,appType), new RequestCallback<CourseRecommendedList>() {
            @Override
            public void onSuccess(CourseRecommendedList entity) {
                // Advances on every successful reply, including an empty one.
                pageIndex++;
                isLoading = false;
                showRefreshing(false);
                if (entity != null && entity.getItems() != null && entity.getItems().size() > 0) {
                    totalCount = entity.getTotalCount();
                    if (!isLoadMore) {
                        courseList.clear();
                    }
                    courseList.addAll(entity.getItems());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                isLoading = false;
                showRefreshing(false);
                showMessage(e.getMessage());
                // The fail layout replaces the list only when nothing has been shown yet; a failed
                // load-more only shows the message. Clicking the layout retries through onClick.
                if (courseList == null || courseList.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    loadFailLayout.setOnClickListener(AllOtherLessonActivity.this);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadCourses(false);
    }

    /**
     * The spinner state is applied 50 ms later via a post on the layout, so the final state
     * follows the order of the posted calls.
     */
    public void showRefreshing(final boolean refreshing) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {

        // Shared retry handler for both fail layouts: it hides them and reloads from page 1 only
        // when the network is back; otherwise it just shows a message.
        if (!NetworkUtils.isNetworkAvailable(AllOtherLessonActivity.this)) {
            showMessage(getText(R.string.network_connet_fail));
        } else {
            networkFailLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);

            refreshLayout.setVisibility(View.VISIBLE);
            loadCourses(false);
        }
    }

    @Override
    public void onCourseClick(CourseRecommended course) {
        // Takes the first cover's URL, so the course must have at least one cover.
        openCourse(course.getId(), course.getTitle(), ((Cover) course.getCoverList().get(0)).getUrl());
    }

    private void openCourse(final long courseId, final String title, final String courseCoverUrl){
        showRefreshing(true);
        postAction(new CheckCourseJoinedAction(courseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                showRefreshing(false);
                // Joined opens the study screen with the id narrowed to int; not joined opens the
                // detail screen with id and title; a null result only hides the spinner.
                if (aBoolean !=null){
                    if (aBoolean){
                        CourseStudyActivity.start(AllOtherLessonActivity.this,(int)courseId,false);
                    }else {
                        Intent intent = new Intent(AllOtherLessonActivity.this, CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", courseId);
                        intent.putExtra("COURSE_TITLE", title);
                        startActivity(intent);
                    }

                }



            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                showRefreshing(false);
                showMessage(e.getMessage());
            }
        });
    }
}
