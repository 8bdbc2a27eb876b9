/*
 * Shows the details of one course as a single RecyclerView list, with a spinner while loading and
 * a retry layout when loading fails. loadCourseDetail reads the course from the local database
 * first. It sends CourseDetailRequest only when no stored row exists. Both sources are flattened
 * into the shared items list by showCourseInfo or showCourse, and setupAdapter then binds that
 * list. bindViews must run before any loading, because the callbacks use recyclerView, progressBar
 * and noNetworkLayout.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.db.CourseDbHelper;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.SimpleCourse;
import com.nd.android.lesson.request.CourseDetailRequest;
import com.nd.android.lesson.view.adapter.CourseDetailAdapter;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

/**
 * <p>
 * Description：课程详情界面
 */
public class CourseDetailFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private CourseDetailAdapter adapter;
    /**
     * Holds rows of mixed types: the course object itself, section header strings, the info string
     * and teacher objects. CourseDetailAdapter has to tell these apart by type.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;

    @Restore("course_id")
    long courseId;

    RelativeLayout noNetworkLayout;
    ProgressBarCircularIndeterminate progressBar;

    public CourseDetailFragment() {
        // Never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views are bound first because loadCourseDetail may immediately show the progress bar or
        // build the adapter.
        bindViews();
        loadCourseDetail();
    }

    private void loadCourseDetail() {

        // A stored course short-circuits the network, so in that case the progress bar is never
        // touched and the list is shown in place of the retry layout.
        CourseInfo course = CourseDbHelper.getCourseInfo(courseId);
        if (course != null) {
            showCourseInfo(course);
            setFailViewVisible(false);
        } else {
            CourseDetailRequest request = new CourseDetailRequest(courseId);
            // The spinner is shown before the request starts, and both callbacks hide it.
            progressBar.show();
            postAction(request, new RequestCallback<SimpleCourse>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(SimpleCourse course) {
                    showCourse(course);
                    setFailViewVisible(false);
                    progressBar.hide();
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    progressBar.hide();
                    // On failure the list is swapped for the retry layout, and tapping that layout
                    // comes back through onClick.
                    setFailViewVisible(true);
                }
            });
        }
    }

    /**
     * Each section is added only when it has content, in the order details, info, teachers. For
     * example, empty details, info "x" and two teachers give [info header, "x", teacher header,
     * t1, t2].
     */
    public void showCourseInfo(CourseInfo course) {
        items.clear();
        if (!TextUtils.isEmpty(course.getDetails())) {
            items.add(course);
        }
        if (!TextUtils.isEmpty(course.getInfo())) {
            items.add(getString(R.string.relate_info));
            items.add(course.getInfo());
        }
        if (course.getTeachers() != null && course.getTeachers().size() > 0) {
            items.add(getString(R.string.teacher_intro));
            items.addAll(course.getTeachers());
        }
        setupAdapter();
    }

    /**
     * Mirrors showCourseInfo for the network model, so any change to row order or sections must be
     * made in both.
     */
    public void showCourse(SimpleCourse course) {
        items.clear();
        if (!TextUtils.isEmpty(course.getDetails())) {
            items.add(course);
        }
        if (!TextUtils.isEmpty(course.getInfo())) {
            items.add(getString(R.string.relate_info));
            items.add(course.getInfo());
        }
        if (course.getTeachers() != null && course.getTeachers().size() > 0) {
            items.add(getString(R.string.teacher_intro));
            items.addAll(course.getTeachers());
        }
        setupAdapter();
    }

    private void setupAdapter() {
        // A fresh adapter is built on every display instead of notifying the old one, so it always
        // reflects the just-rebuilt items.
        adapter = new CourseDetailAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        // The progress bar and retry layout are looked up in the activity's hierarchy, not the
        // fragment's, so the hosting activity layout must contain these ids.
        progressBar = (ProgressBarCircularIndeterminate) getActivity().findViewById(R.id.pb_loading);
        noNetworkLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_network_connet_fail);
        noNetworkLayout.setOnClickListener(this);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setFailViewVisible(boolean isVisible) {
        // The retry layout and the list are kept mutually exclusive: exactly one of them is
        // visible.
        if (isVisible) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noNetworkLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.rl_network_connet_fail == vId) {
            // Retrying reruns the whole lookup, so a course stored in the meantime is shown
            // without a request.
            noNetworkLayout.setVisibility(View.GONE);
            loadCourseDetail();
        }
    }
}
