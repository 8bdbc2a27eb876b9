package com.nd.android.lesson.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A course's detail page: its details, info and teachers, and its evaluations, paged. */
public class CourseDetailTest extends LessonServerTest {

    @Test
    public void detailShowsDetailsInfoTeachersAndPagedEvaluations() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("COURSE_ID", 101L).putExtra("COURSE_TITLE", "高等数学精讲");
        final CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // This waits for the teacher's name, then takes one snapshot of the shown texts for the
        // other checks.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("王老师"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.contains("高等数学精讲：系统讲解核心考点，配套练习与真题解析。"));
        assertTrue(shown.contains("相关信息") && shown.contains("共4章，适合零基础考生。") && shown.contains("讲师介绍"));

        ((ViewPager) activity.findViewById(R.id.vp_course_info)).setCurrentItem(1);
        // The one-element array lets the lambda keep the list it found, since a captured local
        // must stay effectively final.
        final RecyclerView[] comments = new RecyclerView[1];
        waitFor(() -> (comments[0] = commentList(activity)) != null && comments[0].getAdapter() != null
                && comments[0].getAdapter().getItemCount() == 12);
        assertTrue(texts(comments[0]).contains("综合评分 4.0（12人评价）"));
        comments[0].scrollBy(0, 3000);
        waitFor(() -> comments[0].getAdapter().getItemCount() == 14);
    }

    private static RecyclerView commentList(CourseDetailActivity activity) {
        // Only the child fragments of the first top-level fragment are searched; any fragment
        // without a view, or of another class, is skipped.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            View list = f.getView() == null ? null : f.getView().findViewById(R.id.my_recycler_view);
            if (list != null && f.getClass().getSimpleName().equals("CourseCommentFragment")) {
                return (RecyclerView) list;
            }
        }
        return null;
    }

    @Test
    public void scrollingOnWhileTheNextPageLoadsAddsItOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("COURSE_ID", 101L).putExtra("COURSE_TITLE", "高等数学精讲");
        final CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_course_info)).setCurrentItem(1);
        final RecyclerView[] comments = new RecyclerView[1];
        waitFor(() -> (comments[0] = commentList(activity)) != null && comments[0].getAdapter() != null
                && comments[0].getAdapter().getItemCount() == 12);
        // Each of ten small scrolls can reach the end while the second page is still loading.
        for (int i = 0; i < 10; i++) {
            comments[0].scrollBy(0, 300);
        }
        waitFor(() -> comments[0].getAdapter().getItemCount() >= 14);
        // Half a second of real time and a full idle give any repeated load time to land before
        // the count must be exactly 14.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, comments[0].getAdapter().getItemCount());
    }
}
