package com.nd.android.lesson.course.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nd.android.lesson.view.fragment.HasSignUpLessonFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/**
 * The user's courses: the enrolled courses list (a tap opens the study page). The first commit has
 * no page for the other tab (books), so the tab asked for is kept in the intent only.
 */
public class MyCourseActivity extends AssistSingleFragmentActivity {

    private static final String TAB = "tab";

    public static void start(Context context) {
        startWithTab(context, 0);
    }

    public static void startWithTab(Context context, int tab) {
        context.startActivity(new Intent(context, MyCourseActivity.class).putExtra(TAB, tab));
    }

    @Override
    protected Fragment onCreateFragment() {
        return new HasSignUpLessonFragment();
    }
}
