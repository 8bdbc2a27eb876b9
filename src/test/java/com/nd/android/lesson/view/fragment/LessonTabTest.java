package com.nd.android.lesson.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.AllOtherLessonActivity;
import com.nd.android.lesson.view.activity.CourseDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The lesson tab's enrolled courses (synced page by page into the database) and the recommended grid. */
public class LessonTabTest extends LessonServerTest {

    @Test
    public void lessonTabListsEnrolledCoursesAndPagesMore() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LessonFragment()).commitNow();
        final RecyclerView list = home.findViewById(R.id.rv_has_sign_up_lesson);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && texts(list).contains("高等数学精讲"));
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
    }

    @Test
    public void recommendedCourseNotJoinedOpensItsDetail() throws Exception {
        Bundle title = new Bundle();
        title.putInt("APP_TYPE", 1);
        title.putString("ALL_OTHER_COURSE_TITLE", "推荐课程");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllOtherLessonActivity.class)
                .putExtra("ALL_OTHER_COURSE_TITLE_BUNDLE", title);
        AllOtherLessonActivity activity = Robolectric.buildActivity(AllOtherLessonActivity.class, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.rv_all_other_course);
        waitFor(() -> grid.getAdapter().getItemCount() == 10 && grid.getChildCount() > 0);
        grid.scrollBy(0, 5000);
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        grid.scrollToPosition(11);
        waitFor(() -> grid.findViewHolderForAdapterPosition(11) != null);
        grid.findViewHolderForAdapterPosition(11).itemView.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(124L, detail.getLongExtra("COURSE_ID", 0));
    }
}
