/*
 * Opens with the course id and title as intent extras and shows the title in the header. It hosts
 * CourseDetailFragment, which receives the id under its own argument key "course_id".
 */
package com.nd.android.lesson.course.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.fragment.CourseDetailFragment;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/** The detail page of a course the user has not bought: its title over the course's details. */
public class CourseDetailActivityV2 extends AssistActivity {

    @Restore("COURSE_ID")
    private long courseId;
    @Restore("COURSE_TITLE")
    private String courseTitle;

    public static void start(Activity activity, long courseId, String courseTitle) {
        activity.startActivity(new Intent(activity, CourseDetailActivityV2.class)
                .putExtra("COURSE_ID", courseId)
                .putExtra("COURSE_TITLE", courseTitle));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail_v2;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setHeaderTitle(courseTitle);
        // On recreation the fragment manager restores the fragment it already had. Adding one only
        // when there is no saved state keeps a second copy from stacking in the container.
        if (savedInstanceState == null) {
            CourseDetailFragment fragment = new CourseDetailFragment();
            Bundle args = new Bundle();
            args.putLong("course_id", courseId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_course_detail, fragment).commit();
        }
    }
}
