/*
 * Drives CourseStudyActivity against seeded courses 101 and 104 through the helpers in
 * StudyPageDocumentTest: open, click, tap, read, network and dialog. The tests check the catalog
 * rows, the buy prompt for a resource not bought, a chapter purchase paid with a coupon, and the
 * screens opened by exercise, paper, recording and live rows. catalog() finds the ListView of the
 * StudyCatalogFragment tab. started() reads the application's next started intent, so those tests
 * assert only that a screen was requested.
 */
package com.nd.android.lesson.view.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.CouponActivity;
import com.nd.android.lesson.view.activity.CourseBuyActivity;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.android.lesson.view.activity.RecordVideoActivity;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.hermes.assist.UserHelper;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.exercise.exam.view.ExamInfoActivity;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.platform.course.view.player.exercise.ExercisePlayer;
import com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest;
import com.nd.up91.module.exercise.view.PaperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The lesson's study page: an enrolled course's title and chapters; a resource not bought asks to buy
 * its chapter; recordings and live classes open in their own screens.
 */
public class LessonStudyPageTest extends LessonServerTest {

    private CourseStudyActivity open(int courseId) throws Exception {
        return StudyPageDocumentTest.openStudyPage(courseId);
    }

    @Test
    public void enrolledCourseShowsTitleAndChapters() throws Exception {
        CourseStudyActivity activity = open(101);
        // texts collects text from the whole decor view, so the title may sit anywhere on the
        // page.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("高等数学精讲"));
        ListView catalog = catalog(activity);
        // Catalog items are plain strings, with each lecture indented four spaces under its
        // chapter.
        assertEquals("第1章 函数与极限", catalog.getAdapter().getItem(0));
        assertEquals("    第1讲 回放", catalog.getAdapter().getItem(1));
    }

    /** Taps a resource not bought, then the prompt's "open now": the buy page. */
    private CourseBuyActivity buyPage(final CourseStudyActivity activity, int row) throws Exception {
        StudyPageDocumentTest.click(activity, row);
        // A resource not bought brings up a CommonDialogFragment, and its positive button is
        // pressed through the dialog's own view.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment") != null);
        ((CommonDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment"))
                .getDialog().findViewById(R.id.tv_positive).performClick();
        // The positive button records an intent for CourseBuyActivity, which is built from that
        // intent here.
        CourseBuyActivity buy = Robolectric.buildActivity(CourseBuyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final RecyclerView chapters = buy.findViewById(R.id.rv_chapter_buy);
        // Waits until the 3 chapter rows are laid out, because checked() reads rows by child
        // index.
        waitFor(() -> chapters.getChildCount() == 3);
        return buy;
    }

    private static boolean checked(CourseBuyActivity buy, int row) {
        RecyclerView chapters = buy.findViewById(R.id.rv_chapter_buy);
        // row is a child index, so it is valid only while every chapter row is laid out as a
        // child.
        return ((CheckBox) chapters.getChildAt(row).findViewById(R.id.cb_chapter)).isChecked();
    }

    @Test
    public void resourceNotBoughtOffersTheBuyPageOnItsChapter() throws Exception {
        // rows of course 104: 第1章 (1041), its live class, 第2章 (1042), a free trial, 第2讲 讲义
        CourseBuyActivity buy = buyPage(open(104), 4);
        // The chapter at row 2 of the buy page comes preselected for the tapped handout, and the
        // two rows above it do not.
        assertTrue(checked(buy, 2));
        assertFalse(checked(buy, 0) || checked(buy, 1));
    }

    @Test
    public void aChapterPaidForIsBoughtAloneNotTheWholeCourse() throws Exception {
        // Appends coupon 99, tied to course 104 with status 0, to the seeded coupons before the
        // study page loads.
        ObjectNode coupon = server.getStore().list("coupons").addObject();
        coupon.put("couponId", 99).put("uid", 10001).put("title", "章节券").put("amount", 9900).put("limitPrice", 0)
                .put("endTime", "2027-12-31").put("status", 0).put("type", 0).putArray("courseIds").add(104);
        // The helper sets the connectivity to Wi-Fi before the page opens.
        StudyPageDocumentTest.network(RuntimeEnvironment.getApplication(), android.net.ConnectivityManager.TYPE_WIFI);
        final CourseStudyActivity page = open(104);
        final CourseBuyActivity buy = buyPage(page, 4);
        buy.findViewById(R.id.btn_ensure).performClick();
        // The pay dialog appears asynchronously, and both the fragment and its view must exist
        // before its buttons can be tapped.
        waitFor(() -> payDialog(buy) != null && payDialog(buy).getView() != null);
        payDialog(buy).getView().findViewById(R.id.tv_pay_coupon).performClick();
        // The coupon picker is opened from the pay dialog and built by hand from the intent the
        // buy screen recorded.
        CouponActivity picker = Robolectric.buildActivity(CouponActivity.class,
                shadowOf(buy).getNextStartedActivity()).setup().get();
        final RecyclerView coupons = picker.findViewById(R.id.rv_coupon);
        waitFor(() -> coupons.getChildCount() > 0);
        coupons.getChildAt(0).performClick();
        payDialog(buy).getView().findViewById(R.id.btn_pay).performClick();
        // The dialog is removed by tag once the payment finishes, which ends this wait.
        waitFor(() -> payDialog(buy) == null);

        // back on the study page, still open, the handout bought shows its 3 pages and the first chapter is still not bought
        buy.findViewById(R.id.btn_back).performClick();
        // The study page object was never destroyed, so its chapter data updates in place: index 1
        // becomes bought while index 0 stays 0.
        waitFor(() -> page.getChapter().getChapters().get(1).getHasBuy() != 0);
        assertEquals(0, page.getChapter().getChapters().get(0).getHasBuy());
        // Once bought, the handout at row 4 reads as a document of 3 pages.
        assertEquals(3, StudyPageDocumentTest.read(page, 4).getDocument().getPageList().size());
    }

    private static PayDialogFragment payDialog(CourseBuyActivity buy) {
        // Returns null until the ensure button has shown the dialog, which the waits above depend
        // on.
        return (PayDialogFragment) buy.getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
    }

    @Test
    public void exerciseAndPaperRowsOpenTheEngines() throws Exception {
        StudyPageDocumentTest.network(RuntimeEnvironment.getApplication(), android.net.ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity activity = open(101);
        assertEquals("    第6讲 课后练习", catalog(activity).getAdapter().getItem(8));
        // Both rows use ExercisePlayer; row 8 leads to PaperActivity and row 9 to
        // ExamInfoActivity.
        assertTrue(StudyPageDocumentTest.tap(activity, 8) instanceof ExercisePlayer);
        waitFor(() -> started(PaperActivity.class));
        // Closes the screen that row 8 opened before row 9 is tapped.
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
            // Server time is shared UserHelper state, so it is reset to the device clock even when
            // an assertion fails.
            UserHelper.getInstance().setServerTime(System.currentTimeMillis());
        }
    }

    private static boolean started(Class<?> screen) {
        // getNextStartedActivity consumes the intent on every poll, so an intent for a different
        // screen is dropped and the call returns false.
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && screen.getName().equals(next.getComponent().getClassName());
    }

    private static ListView catalog(CourseStudyActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyCatalogFragment) {
                return (ListView) f.getView();
            }
        }
        // Thrown when no catalog fragment is attached, so the test fails with a clear message.
        throw new AssertionError("no catalog tab");
    }
}
