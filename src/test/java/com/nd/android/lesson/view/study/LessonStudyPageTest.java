package com.nd.android.lesson.view.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.android.lesson.view.activity.RecordVideoActivity;
import com.nd.hy.android.hermes.assist.UserHelper;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.exercise.exam.view.ExamInfoActivity;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.platform.course.view.player.exercise.ExercisePlayer;
import com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest;
import com.nd.up91.module.exercise.view.PaperActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The lesson's study page: an enrolled course's title and chapters; a resource not bought asks to buy;
 * recordings and live classes open in their own screens.
 */
public class LessonStudyPageTest extends LessonServerTest {

    private CourseStudyActivity open(int courseId) throws Exception {
        return StudyPageDocumentTest.openStudyPage(courseId);
    }

    @Test
    public void enrolledCourseShowsTitleAndChapters() throws Exception {
        CourseStudyActivity activity = open(101);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("高等数学精讲"));
        ListView catalog = catalog(activity);
        assertEquals("第1章 函数与极限", catalog.getAdapter().getItem(0));
        assertEquals("    第1讲 回放", catalog.getAdapter().getItem(1));
    }

    @Test
    public void resourceNotBoughtShowsTheBuyPrompt() throws Exception {
        final CourseStudyActivity activity = open(104);
        ListView catalog = catalog(activity);
        catalog.performItemClick(null, 1, 1);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment") instanceof CommonDialogFragment);
    }

    @Test
    public void exerciseAndPaperRowsOpenTheEngines() throws Exception {
        StudyPageDocumentTest.network(RuntimeEnvironment.getApplication(), android.net.ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity activity = open(101);
        assertEquals("    第6讲 课后练习", catalog(activity).getAdapter().getItem(8));
        assertTrue(StudyPageDocumentTest.tap(activity, 8) instanceof ExercisePlayer);
        waitFor(() -> started(PaperActivity.class));
        StudyPageDocumentTest.dialog(activity).finish();
        assertTrue(StudyPageDocumentTest.tap(activity, 9) instanceof ExercisePlayer);
        waitFor(() -> started(ExamInfoActivity.class));
    }

    @Test
    public void recordingAndLiveRowsOpenTheirScreens() throws Exception {
        StudyPageDocumentTest.network(RuntimeEnvironment.getApplication(), android.net.ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity activity = open(101);
        // the live class (19:00 to 21:00 that day) is inside its time window
        UserHelper.getInstance().setServerTime(DateUtil.parseTime("2026-12-19 19:30:00"));
        try {
            StudyPageDocumentTest.click(activity, 1);
            waitFor(() -> started(RecordVideoActivity.class));
            StudyPageDocumentTest.click(activity, 2);
            waitFor(() -> started(LiveVideoActivity.class));
        } finally {
            UserHelper.getInstance().setServerTime(System.currentTimeMillis());
        }
    }

    private static boolean started(Class<?> screen) {
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && screen.getName().equals(next.getComponent().getClassName());
    }

    private static ListView catalog(CourseStudyActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyCatalogFragment) {
                return (ListView) f.getView();
            }
        }
        throw new AssertionError("no catalog tab");
    }
}
