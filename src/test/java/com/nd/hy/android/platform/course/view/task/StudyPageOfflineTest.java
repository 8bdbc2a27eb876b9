/*
 * Downloads one document from the reader's menu and two more resources from long presses on
 * catalog rows while on Wi-Fi. It then drops the network and checks that the enrolled-course list
 * counts the downloads and that the study page opens each one from local files. The download
 * helper waits for the menu fragment, picks the dialog's first item and polls
 * ResourceStatusProvider until the resource reports completed. Shared static helpers open the
 * page, its rows and the player dialog, and switch the network type. The network is always
 * switched before the study page that should see it is opened.
 */
package com.nd.hy.android.platform.course.view.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.fragment.LessonFragment;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.platform.course.view.content.status.ResourceStatusProvider;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.reader.html5.WebViewActivity;
import com.nd.hy.android.platform.course.view.player.video.OfflineVideoController;
import com.nd.hy.android.video.doc.DocSession;
import com.up91.android.exercise.view.fragment.ExerciseTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.catalog;
import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.click;
import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.dialog;
import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.network;
import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.openStudyPage;
import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.read;
import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.tap;

/** A video and a document of course 101 downloaded from their menus on the study page, then studied offline. */
public class StudyPageOfflineTest extends LessonServerTest {

    /**
     * Precondition: a menu click or long press has already asked for the fragment with this tag.
     * The helper waits until that fragment is attached, then clicks item 0 of the newest alert
     * dialog, which must start the download for the status wait below to end.
     */
    private void download(FragmentManager fm, String tag, PlatformResource resource) throws Exception {
        waitFor(() -> fm.findFragmentByTag(tag) != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The null check comes first because getDownloadStatus can return null until the download
        // is registered. waitFor keeps polling until the status becomes STATUS_COMPLETED.
        waitFor(() -> ResourceStatusProvider.INSTANCE.getDownloadStatus(resource.getType(), resource.getResourceId()) != null
                && ResourceStatusProvider.INSTANCE.getDownloadStatus(resource.getType(), resource.getResourceId())
                .getStatus() == DownloadStatus.STATUS_COMPLETED);
        // A completed status alone is not taken as proof; the progress must also read 100.
        assertEquals(100, ResourceStatusProvider.INSTANCE.getDownloadStatus(resource.getType(), resource.getResourceId()).getProgress());
    }

    @Test
    public void downloadedResourcesOpenFromLocalFilesWhenTheEnrolledListIsOffline() throws Exception {
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity page = openStudyPage(101);
        // read opens row 5 in the reader. The PlatformResource it was opened with is read back
        // from the reader's bundle under the class's simple name, so its type and id can be used
        // for the status lookup.
        com.nd.hy.android.reader.Reader reader = read(page, 5);
        FragmentManager inPlayer = dialog(page).getChildFragmentManager();
        PlatformResource document = (PlatformResource) reader.getBundle().getSerializable(PlatformResource.class.getSimpleName());
        // The reader_menu plugin's view opens the resource menu inside the player dialog, so
        // download searches the dialog's child fragment manager rather than the activity's.
        reader.getPluginContainer().getPlugin("@+id/reader_menu").getView().performClick();
        download(inPlayer, "ResourceMenuDialogFragment", document);
        // Closing the player dialog returns to the catalog, whose rows are long-pressed next.
        dialog(page).finish();
        // a long press on the video's row (4) and the HTML5 courseware's (6) opens the resource's menu
        for (int i : new int[]{0, 2}) {
            // Index i in chapter 1's lesson resources lines up with catalog row 4 + i: resource 0
            // is row 4 and resource 2 is row 6.
            PlatformResource resource = page.getChapter().getChapters().get(1).getLessonResources().get(i).convertToPlatform(0);
            catalog(page).getChildAt(4 + i).performLongClick();
            download(page.getSupportFragmentManager(), "ResourceMenuDialogFragment", resource);
        }

        // A bare host activity carries LessonFragment, so the enrolled list is checked apart from
        // any study page.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LessonFragment()).commitNow();
        final RecyclerView list = home.findViewById(R.id.rv_has_sign_up_lesson);
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_offline_res).getVisibility() == View.VISIBLE);
        // The count of 3 in the label is the reader's document plus the two resources downloaded
        // in the loop.
        assertEquals("离线资源3个", ((TextView) list.getChildAt(0).findViewById(R.id.tv_offline_res)).getText().toString());
        // Connectivity is dropped before the click, so the study page started from the list opens
        // offline.
        network(home, null);
        list.getChildAt(0).performClick();
        // The click only requests an activity; its intent is taken from the shadow, checked to
        // target CourseStudyActivity, and then turned into a page by openStudyPage.
        Intent study = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseStudyActivity.class.getName(), study.getComponent().getClassName());

        CourseStudyActivity offline = openStudyPage(study);
        // The downloaded video's file is registered with ShadowMediaPlayer as lasting 60000 ms, so
        // the player can prepare that local path.
        String local = JsonMapperHolder.getDownloadTask(ResourceType.VIDEO, "2001").getResources().get(0).getLocalPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Offline, row 4 must be played by OfflineVideoController from a file that exists on disk.
        // The DocSession keyed by the video's id must hold a document of 2 pages.
        assertTrue(tap(offline, 4) instanceof OfflineVideoController);
        assertTrue(new File(local).isFile());
        assertEquals(2, DocSession.getInstance("2001").getDocument().getPageList().size());

        // The video dialog is closed before the courseware row is clicked. The courseware opens in
        // a separate WebViewActivity, so the test waits for the started intent.
        dialog(offline).finish();
        click(offline, 6);
        waitFor(() -> shadowOf(offline).peekNextStartedActivity() != null);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(offline).getNextStartedActivity()).setup().get();
        WebView view = (WebView) web.findViewById(com.nd.hy.android.platform.course.R.id.wv_content);
        // Loading is asynchronous, so the test waits for the first URL before comparing it.
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        String zip = JsonMapperHolder.getDownloadTask(ResourceType.DOCUMENT, "3003").getResources().get(0).getLocalPath();
        assertEquals("file://" + zip + "-unzip/index.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aBoughtHandoutDownloadedFromItsRowOpensOfflineWithItsPages() throws Exception {
        ((com.fasterxml.jackson.databind.node.ObjectNode) server.getStore().enrolment(10001, "104")).withArray("chapterIds").add(1042);
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity page = openStudyPage(104);
        // row 4 of course 104: 第2讲 讲义 (3002)
        PlatformResource handout = page.getChapter().getChapters().get(1).getLessonResources().get(1).convertToPlatform(0);
        catalog(page).getChildAt(4).performLongClick();
        download(page.getSupportFragmentManager(), "ResourceMenuDialogFragment", handout);

        // The same course is reopened with no network, so the reader must work from the downloaded
        // pages.
        network(RuntimeEnvironment.getApplication(), null);
        CourseStudyActivity offline = openStudyPage(104);
        com.nd.hy.android.reader.core.model.Document read = read(offline, 4).getDocument();
        // All 3 pages come back offline, and the third page's URL is a path to an existing local
        // file.
        assertEquals(3, read.getPageList().size());
        assertTrue(new File(read.getPageList().get(2).getPageUrl()).isFile());
        View reader = dialog(offline).getView();
        // Rendering is checked by waiting until an ImageView held in a ViewPager has a drawable.
        waitFor(() -> ExerciseTestBase.views(reader, ImageView.class).stream()
                .anyMatch(image -> image.getParent() instanceof ViewPager && image.getDrawable() != null));
    }
}
