/*
 * Helpers and tests for document resources opened from CourseStudyActivity. network fakes the
 * active connection, studyPage builds the page and waits until both its chapters and the course
 * info have arrived, and tap clicks a catalog row and waits for the study state before pulling the
 * player out of the AbsPlayerDialogFragment. read goes one step further and waits until a reader
 * player has its document. The tests page through course 101's three-page document to the HTML5
 * courseware that follows it, and check that a free trial of course 104 offers the buy page for a
 * resource not bought. They also check that progress is saved locally while offline and uploaded
 * once online again.
 */
package com.nd.hy.android.platform.course.view.player.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.android.lesson.db.CourseDbHelper;
import com.nd.android.lesson.view.plugin.GetCourseInfo;
import com.nd.android.lesson.view.activity.CourseBuyActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.android.lesson.view.study.StudyCatalogFragment;
import com.nd.hy.android.commons.bridge.BridgeInvoker;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.base.BasePlayer;
import com.nd.hy.android.platform.course.view.player.reader.html5.WebViewActivity;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Document resources opened from the lesson's study page (course 101's second chapter; 104's free trial). */
public class StudyPageDocumentTest extends LessonServerTest {

    /**
     * A null type clears the active network, leaving the device offline. Any other type becomes an
     * available, connected network of that type with subtype 0.
     */
    public static void network(Context context, Integer type) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type == null ? null : ShadowNetworkInfo.newInstance(null, type, 0, true, true));
    }

    public static CourseStudyActivity openStudyPage(int courseId) throws Exception {
        // The course is passed to the page as the "COURSE_ID" extra.
        return openStudyPage(new Intent(RuntimeEnvironment.getApplication(), CourseStudyActivity.class).putExtra("COURSE_ID", courseId));
    }

    public static CourseStudyActivity openStudyPage(Intent intent) throws Exception {
        return studyPage(intent).get();
    }

    /** The study page's controller, once its rows open: both the chapters and the course have arrived. */
    public static ActivityController<CourseStudyActivity> studyPage(Intent intent) throws Exception {
        // The course info is cleared first, so the wait below passes only once this page has
        // fetched its own.
        GetCourseInfo.setCourseInfo(null);
        final ActivityController<CourseStudyActivity> page = Robolectric.buildActivity(CourseStudyActivity.class, intent).setup();
        // Each controller is recorded in STUDY_PAGES from LessonServerTest.
        STUDY_PAGES.add(page);
        // Ready means the activity has its chapter and GetCourseInfo, queried through
        // BridgeInvoker by class name, returns non-null.
        waitFor(() -> page.get().getChapter() != null && BridgeInvoker.invoke(GetCourseInfo.class.getName(), null) != null);
        return page;
    }

    /** Taps the catalog row and returns the player the resource opened in. */
    public static BasePlayer tap(final CourseStudyActivity activity, int row) throws Exception {
        click(activity, row);
        // Entering the study state is the sign the resource has opened, so the player dialog
        // exists when it is read below.
        waitFor(() -> activity.isStudyState());
        // The player is taken from the CoursePlayer view inside the dialog, so the row must open a
        // resource that shows one.
        return ((CoursePlayer) dialog(activity).getView().findViewById(R.id.cp_course_player)).getPlayer();
    }

    public static void click(CourseStudyActivity activity, int row) {
        // The row is passed as both the position and the id, with no child view.
        catalog(activity).performItemClick(null, row, row);
    }

    public static ListView catalog(CourseStudyActivity activity) {
        // The first StudyCatalogFragment among the activity's fragments is used, and its root view
        // is the catalog list.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyCatalogFragment) {
                return (ListView) f.getView();
            }
        }
        // Fails the test when no catalog fragment is attached.
        throw new AssertionError("no catalog tab");
    }

    public static AbsPlayerDialogFragment dialog(CourseStudyActivity activity) {
        // findFragmentByTag returns null when no player dialog is showing, which openRow in the
        // exercise tests checks for.
        return (AbsPlayerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
    }

    public static com.nd.hy.android.reader.Reader read(CourseStudyActivity activity, int row) throws Exception {
        // The row must open a reader player, or the cast throws.
        final BaseReaderPlayer player = (BaseReaderPlayer) tap(activity, row);
        // Waits until the reader has loaded its document.
        waitFor(() -> player.reader.getDocument() != null);
        return player.reader;
    }

    /** The HTML5 courseware after the document (3003) has opened, from its page on the server. */
    private void assertTheNextResourceOpened(CourseStudyActivity activity) throws Exception {
        // The courseware opens as a separate activity, so the started intent is awaited and then
        // consumed.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The web view must have loaded the courseware page under the test server's base URL.
        assertEquals(server.getBaseUrl() + "/files/threescreen/index.html", shadowOf((android.webkit.WebView)
                page.findViewById(com.nd.hy.android.platform.course.R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void pagesSeekAndOnTheLastPageTheNextResourceOpens() throws Exception {
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity activity = openStudyPage(101);
        com.nd.hy.android.reader.Reader reader = read(activity, 5);
        View view = dialog(activity).getView();
        SeekBar bar = (SeekBar) view.findViewById(R.id.sb_document);
        // Row 5 is a three-page document, and the reader's duration counts pages, not time.
        assertEquals(3, reader.getDuration());
        assertEquals("3", ((TextView) view.findViewById(R.id.tv_page_total)).getText().toString());
        for (int page = 2; page <= 3; page++) {
            bar.setProgress(page);
            // setProgress alone does not seek; firing the stop-tracking callback hands the new
            // position to the reader.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            // A final copy of the loop variable for the lambda.
            final int at = page;
            waitFor(() -> reader.getCurrentPosition() == at);
            // "next" shows on the last page only
            assertEquals(page == 3, view.findViewById(R.id.btn_next).isShown());
        }
        assertEquals("3", ((TextView) view.findViewById(R.id.tv_page_number)).getText().toString());
        // From page 3 the next button opens the following resource.
        view.findViewById(R.id.btn_next).performClick();
        assertTheNextResourceOpened(activity);

        // The row is read again to check the second route: marking it complete and then choosing
        // next opens the same courseware.
        read(activity, 5);
        view = dialog(activity).getView();
        view.findViewById(R.id.btn_study_complete).performClick();
        view.findViewById(R.id.btn_study_next).performClick();
        assertTheNextResourceOpened(activity);
    }

    @Test
    public void aFreeTrialsNextResourceNotBoughtOffersTheBuyPage() throws Exception {
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        // Course 104 is the free trial; its row 3 is a document whose next resource has not been
        // bought.
        CourseStudyActivity activity = openStudyPage(104);
        read(activity, 3);
        View view = dialog(activity).getView();
        view.findViewById(R.id.btn_study_complete).performClick();
        view.findViewById(R.id.btn_study_next).performClick();
        FragmentManager fm = dialog(activity).getChildFragmentManager();
        // The confirm dialog lives in the player dialog's child fragment manager, not the
        // activity's.
        waitFor(() -> fm.findFragmentByTag("CommonDialogFragment") != null);
        ((DialogFragment) fm.findFragmentByTag("CommonDialogFragment"))
                .getDialog().findViewById(R.id.tv_positive).performClick();
        // Its positive button starts the buy page.
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseBuyActivity.class.getName(), buy.getComponent().getClassName());
    }

    @Test
    public void theMenuOpensAndLeavingSavesTheProgressThenUploadsItOnline() throws Exception {
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity activity = openStudyPage(101);
        com.nd.hy.android.reader.Reader reader = read(activity, 5);
        // The reader's menu plugin opens the resource menu, which is dismissed before the progress
        // part of the test.
        reader.getPluginContainer().getPlugin("@+id/reader_menu").getView().performClick();
        FragmentManager fm = dialog(activity).getChildFragmentManager();
        waitFor(() -> fm.findFragmentByTag("ResourceMenuDialogFragment") != null);
        ((DialogFragment) fm.findFragmentByTag("ResourceMenuDialogFragment")).dismiss();

        reader.seekTo(2);
        waitFor(() -> reader.getCurrentPosition() == 2);
        // Going offline before closing means progress can only be kept locally.
        network(activity, null);
        dialog(activity).finish();
        waitFor(() -> !activity.isStudyState());
        // Course 101, resource 3004, is saved at position 2 in the local database, and nothing is
        // uploaded.
        assertEquals(2, CourseDbHelper.getProgress(101, 3004).getProgress().getCurrentPosition());
        assertEquals(0, server.getStore().list("studyProgress").size());

        // Back on wifi, the document is reopened, moved to page 3 and closed again.
        network(activity, ConnectivityManager.TYPE_WIFI);
        com.nd.hy.android.reader.Reader again = read(activity, 5);
        again.seekTo(3);
        waitFor(() -> again.getCurrentPosition() == 3);
        dialog(activity).finish();
        // Exactly one upload must arrive, and it must carry position 3.
        waitFor(() -> server.getStore().list("studyProgress").size() == 1
                && server.getStore().list("studyProgress").get(0).path("currentPosition").asInt() == 3);
        // The upload carries student id 10001.
        assertEquals(10001, server.getStore().list("studyProgress").get(0).path("studentId").asLong());
    }
}
