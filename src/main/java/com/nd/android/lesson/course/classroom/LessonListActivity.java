package com.nd.android.lesson.course.classroom;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nd.android.lesson.view.fragment.LessonFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/** The course list (the lesson tab's page) as a screen of its own. */
public class LessonListActivity extends AssistSingleFragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LessonListActivity.class));
    }

    @Override
    protected Fragment onCreateFragment() {
        return new LessonFragment();
    }
}
