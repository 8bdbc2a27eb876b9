/*
 * Shows a paged list of upcoming live course schedules, grouped under date headers, with
 * pull-to-refresh and loading of more pages near the end of the list. loadSchedules requests page
 * pageIndex. onSchedulesLoaded appends the results, turns them into tagged header and item rows,
 * and advances pageIndex. onRefresh resets to page 1 so everything is rebuilt. Tapping a schedule
 * checks whether its course is bought and then opens either the study page or the course detail
 * page.
 */
package com.nd.android.lesson.live;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.CourseBoughtRequest;
import com.nd.android.lesson.course.classroom.LessonListActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.android.lesson.view.base.TaggedValue;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.UserHelper;
import com.nd.hy.android.hermes.assist.listener.CompletionCallback;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 直播课列表
 */
public class LiveListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBarCircularIndeterminate loadingBar;

    private LiveScheduleAdapter scheduleAdapter;
    /**
     * Set only by the scroll listener before it loads another page, and cleared on success or
     * error, so only one scroll-triggered load runs at a time.
     */
    private boolean loading;
    private int pageSize = 20;
    /**
     * The next page to request, starting at 1; it is incremented only after a non-empty page
     * arrives.
     */
    private int pageIndex = 1;

    /**
     * Dates that already have a header row. The list is kept across pages, so a date that
     * continues onto the next page gets no second header.
     */
    List<String> liveDates = new ArrayList<>();
    /**
     * All schedules loaded so far; its size decides whether another page may exist.
     */
    List<LiveCourseSchedules> schedules = new ArrayList<>();

    /** 显示文字 */
    private TextView headerText;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        //设置标题
        setHeaderTitle("直播课预告");

        //绑定视图及事件
        bindViews();
        bindListeners();

        //加载数据
        loadSchedules();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        headerText.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemId = manager.findLastVisibleItemPosition();//取最后一个可见项的position
                int totalItemCount = scheduleAdapter.getItemCount();//这边就是取列表的全部项数
                if (dy > 0) {//大于0表示是向上滚动
                    // Another page is requested when the last visible row is within five rows of
                    // the end and the last page was full. With pageSize 20, 40 schedules load page
                    // 3, but 35 mean the last page was short, so loading stops.
                    if (visibleItemId >= totalItemCount - 5 && !loading &&  schedules.size() % pageSize == 0) {
                        loading = true;
                        loadSchedules();
                    }
                }
            }
        });
    }


    private void bindViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_live);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_live);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        headerText = (TextView) findView(R.id.tv_delete);
        headerText.setText(R.string.lesson);

        refreshLayout.setColorSchemeResources(DialogStyleHelper.getAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(DialogStyleHelper.getAttrResId(R.attr.color_common_bg));
    }

    private void loadSchedules() {
        // On page 1 the old dates and schedules are dropped, so a refresh starts empty and emits
        // date headers again.
        if (pageIndex == 1 && !liveDates.isEmpty()) {
            liveDates.clear();
            schedules.clear();
        }
        showRefreshing(true);
        // The result is handed to onSchedulesLoaded and any error to onLoadError.
        CourseApi.getLiveSchedules(UserHelper.getInstance().getUserId(), true, true, pageSize, pageIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LiveCourseSchedules>>() {
            @Override public void call(List<LiveCourseSchedules> schedulesList) {
                onSchedulesLoaded(schedulesList);
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                onLoadError(throwable);
            }
        });
    }


    public void onSchedulesLoaded(List<LiveCourseSchedules> schedulesList) {
        loading = false;
        showRefreshing(false);
        if (schedulesList != null && schedulesList.size() > 0) {
            schedules.addAll(schedulesList);
            final List<TaggedValue> taggedValues = new ArrayList<>();
            for (LiveCourseSchedules liveCourseSchedules : schedulesList
                    ) {
                // Builds rows in order: a tag 0 row holding the date the first time that date
                // appears, then a tag 1 row holding the schedule. Items A and B on 05-01 and C on
                // 05-02 give header 05-01, A, B, header 05-02, C.
                if (!liveDates.contains(liveCourseSchedules.getLiveDate())) {
                    liveDates.add(liveCourseSchedules.getLiveDate());
                    taggedValues.add(new TaggedValue(0, liveCourseSchedules.getLiveDate()));
                }
                taggedValues.add(new TaggedValue(1, liveCourseSchedules));
            }
            // The adapter and its click listener are created with the first non-empty page only.
            if (scheduleAdapter == null) {
                scheduleAdapter = new LiveScheduleAdapter(taggedValues, getActivity());
                recyclerView.setAdapter(scheduleAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                scheduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // Reads the schedule held by the clicked row and opens its course by id
                        // and title.
                        LiveCourseSchedules liveCourseSchedules = (LiveCourseSchedules) scheduleAdapter.getItem(position).getValue();
                        openCourse(liveCourseSchedules.getCourseId(), liveCourseSchedules.getTitle(), null,null);
                    }
                });
            }
            // Page 1 replaces the adapter's rows and later pages append to them; an empty page
            // leaves both the rows and pageIndex unchanged.
            if (pageIndex == 1) {
                scheduleAdapter.setData(taggedValues);
            } else {
                scheduleAdapter.addData(taggedValues);
            }
            pageIndex++;
        }
    }


    /**
     * 加载异常处理
     */
    private void onLoadError(Throwable throwable) {
        loading = false;
        showRefreshing(false);
        showMessage(throwable.getMessage());
    }


    @Override protected int getLayoutId() {
        return R.layout.fragmen_live_list;
    }

    public void showRefreshing(final boolean refreshing) {
        // The state is applied 50 ms later through postDelayed on the layout, not at once, so the
        // indicator changes after the current call returns.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    @Override public void onRefresh() {
        // Resetting to page 1 makes loadSchedules clear the lists and makes onSchedulesLoaded
        // replace the adapter rows.
        pageIndex = 1;
        loadSchedules();
    }


    /**
     * 打开课程
     * @param courseId 课程id
     * @param courseTitle 课程title
     * @param resourceId 资源id
     * @param completionCallback 回调
     */
    private void openCourse(final long courseId, final String courseTitle, String resourceId, CompletionCallback completionCallback) {
        // The loading bar is hidden in both callbacks; a null bought flag opens nothing.
        loadingBar.show();
        postAction(new CourseBoughtRequest(courseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isBought) {
                loadingBar.hide();
                if (isBought != null) {
                    if (isBought) {//学习页
                        // LiveCourseOpener opens the course's running live class, else its study page.
                        LiveCourseOpener.openLiveCourse(getActivity(), (int) courseId, null);
                    } else {//详情页
                        CourseDetailActivityV2.start(getActivity(), courseId, courseTitle);
                    }

                }
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                loadingBar.hide();
                showMessage(e.getMessage());
            }
        });

    }


    /**
     * Only headerText is registered with this listener, so any click opens the lesson list.
     */
    @Override public void onClick(View v) {
            LessonListActivity.start(getActivity());
    }
}
