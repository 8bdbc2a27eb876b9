/*
 * Reads a coupon id from the intent, loads the courses that coupon applies to through postAction,
 * and shows them in a two-column grid. Each tapped course opens CourseDetailActivity with its id
 * and title.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.view.adapter.RecommendedCourseAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/** The courses a coupon (extra COUPON_ID) can be used for; a tap opens the course's detail. */
public class CourseSelectActivity extends AssistActivity implements RecommendedCourseAdapter.OnCourseClickListener {

    /**
     * The list handed to the adapter at creation. Results are appended here and the adapter is
     * then told to refresh.
     */
    private final List<CourseRecommended> courses = new ArrayList<>();
    private RecommendedCourseAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_select;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // A missing extra gives 0, which is still sent to the server as the coupon id.
        final long couponId = getIntent().getLongExtra("COUPON_ID", 0);
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.select_course);
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_course_select);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RecommendedCourseAdapter(this, courses, this);
        list.setAdapter(adapter);
        // execute makes the request and returns its result; postAction delivers that result to
        // onSuccess or the error to onFail.
        postAction(new Action<CourseRecommendedList>() {
            @Override
            public CourseRecommendedList execute() throws Exception {
                return AppClient.INSTANCE.getApi().getCouponCourses(couponId);
            }
        }, new RequestCallback<CourseRecommendedList>() {
            @Override
            public void onSuccess(CourseRecommendedList result) {
                // Rows are appended, not replaced. The list starts empty with each new instance,
                // so no duplicates come from here.
                courses.addAll(result.getItems());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(RequestError error) {
                // On failure the grid stays empty and only the error text is shown.
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onCourseClick(CourseRecommended course) {
        // Each tap starts a new detail screen while this screen stays below it.
        Intent intent = new Intent(this, CourseDetailActivity.class);
        intent.putExtra("COURSE_ID", course.getId());
        intent.putExtra("COURSE_TITLE", course.getTitle());
        startActivity(intent);
    }
}
