/*
 * Exercises the lesson tab against seeded courses and ads. It checks LessonFragment's enrolled
 * list in a bare activity, and through a signed-in HomeActivty it checks the all-courses grid, the
 * ad banner's click targets and its looping pages. home() logs in and waits for the post-login
 * task before it builds the home screen, so every screen starts with a signed-in user. It also
 * clears the intents the home screen starts by itself, so each test sees only the intents its own
 * taps cause.
 */
package com.nd.android.lesson.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.hy.up91.android.edu.helper.PostLoginTask;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.AllOtherLessonActivity;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.smartcan.accountclient.UCManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** The lesson tab's enrolled courses (synced page by page into the database), its recommended grid and its ad banner. */
public class LessonTabTest extends LessonServerTest {

    @Test
    public void lessonTabListsEnrolledCoursesAndPagesMore() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up on the very
        // next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LessonFragment()).commitNow();
        final RecyclerView list = home.findViewById(R.id.rv_has_sign_up_lesson);
        // The first page holds 20 enrolled courses.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && texts(list).contains("高等数学精讲"));
        // The large scroll reaches the end of the list, which loads a further page of 2 courses
        // and brings the total to 22.
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
    }

    /** The home screen of the signed-in student, on its lesson tab. */
    private HomeActivty home() throws Exception {
        UCManager.getInstance().login("student", "pass1234", null, null);
        AtomicBoolean done = new AtomicBoolean();
        // The task reports completion through its callback, and waiting on the flag keeps
        // HomeActivty from being built before the post-login work has finished.
        PostLoginTask.execute(() -> done.set(true));
        waitFor(done::get);
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        // Drops any activities the home screen started during setup, so later
        // getNextStartedActivity calls return only what a test's taps started.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void recommendedCourseNotJoinedOpensItsDetail() throws Exception {
        HomeActivty home = home();
        home.findViewById(R.id.tv_all_other_course).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The title travels in a bundle nested inside the intent, not as a top-level string extra.
        assertEquals("全部课程", intent.getBundleExtra("ALL_OTHER_COURSE_TITLE_BUNDLE").getString("ALL_OTHER_COURSE_TITLE"));
        AllOtherLessonActivity activity = Robolectric.buildActivity(AllOtherLessonActivity.class, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.rv_all_other_course);
        waitFor(() -> grid.getAdapter().getItemCount() == 10 && grid.getChildCount() > 0);
        grid.scrollBy(0, 5000);
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        // scrollToPosition only requests the scroll, and layout happens later, so the holder is
        // polled before its view is tapped.
        grid.scrollToPosition(11);
        waitFor(() -> grid.findViewHolderForAdapterPosition(11) != null);
        grid.findViewHolderForAdapterPosition(11).itemView.performClick();
        // The tap starts the detail screen asynchronously, so peek, which leaves the intent
        // queued, is polled first, and getNextStartedActivity then consumes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Grid position 11 is course 124 in the seeded data, and the id is read as a long extra.
        assertEquals(124L, detail.getLongExtra("COURSE_ID", 0));
    }

    @Test
    public void bannerAdOpensItsPageAndALiveAdTheCourse() throws Exception {
        HomeActivty home = home();
        final ViewPager banner = home.findViewById(R.id.vp_lesson_ad);
        waitFor(() -> banner.isShown() && banner.getChildCount() == 2);
        // The adapter reports Integer.MAX_VALUE pages so the banner can loop, with only two ad
        // views created.
        assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/ads/new-course", web.getStringExtra("url"));

        // Advances the main looper's clock by 600 ms, so delayed tasks the banner has posted run
        // before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        banner.getChildAt(1).performClick();
        // course 104 has no live class running for the student (nothing bought): its study page
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent study = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseStudyActivity.class.getName(), study.getComponent().getClassName());
        // Here the course id is read as an int extra, while the detail intent above carries it as
        // a long.
        assertEquals(104, study.getIntExtra("COURSE_ID", 0));
    }

    @Test
    public void twoLoopingAdsKeepThePreviousPageShownAfterASwipe() throws Exception {
        HomeActivty home = home();
        final ViewPager banner = home.findViewById(R.id.vp_lesson_ad);
        waitFor(() -> banner.isShown() && banner.getChildCount() == 2);
        // Moving to page 1 and idling for a second lets the pager settle and create its
        // neighbouring page.
        banner.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // pages 0, 1 and 2 each hold a view of their own
        assertEquals(3, banner.getChildCount());
    }

    @Test
    public void liveAdWithAFurtherParameterOpensTheCourse() throws Exception {
        // Rewrites ad 2's link in the store before the home screen loads it, adding a parameter
        // after liveId, so the course id must still come out as 104.
        server.getStore().find("advertisements", "Id", "2").put("LinkUrl", "https://www.example.com/live?liveId=104&from=banner");
        HomeActivty home = home();
        final ViewPager banner = home.findViewById(R.id.vp_lesson_ad);
        waitFor(() -> banner.isShown() && banner.getChildCount() == 2);
        banner.getChildAt(1).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(104, shadowOf(home).getNextStartedActivity().getIntExtra("COURSE_ID", 0));
    }
}
