package com.nd.hy.android.platform.course.view.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.lesson.access.OfflineCourseHelper;
import com.nd.android.lesson.download.DownloadItem;
import com.nd.android.lesson.view.widget.DownLoadProgressView;
import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.platform.course.CourseDataTest;
import com.nd.hy.android.platform.course.view.CourseModule;
import com.nd.hy.android.platform.course.view.common.IUserRecordPolicy;
import com.nd.hy.android.platform.course.view.content.status.ResourceStatusProvider;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.reader.DocumentReaderTest;
import com.nd.hy.android.platform.course.view.player.video.OfflineVideoGetter;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.VideoApplication;
import com.nd.hy.android.video.VideoConfig;
import com.nd.hy.android.video.doc.DocSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubs.server.StandInServer;

/** A video and a document of a course downloaded from their menus, then studied with the network off. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStudyTest {

    private StandInServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        CourseModule.init(RuntimeEnvironment.getApplication(), CourseDataTest.config(server.getBaseUrl()));
        CourseModule.initDownloads(RuntimeEnvironment.getApplication());
        AssistModule.INSTANCE.getUserState().setUserId(10001);
        JsonMapperHolder.setUserRecordPolicy(new IUserRecordPolicy() {
            public String getUserId() {
                return "10001";
            }

            public String getUserAccessToken() {
                return null;
            }

            public String getTaskFilter() {
                return "10001_101";
            }

            public Document.Type getDocType() {
                return Document.Type.IMAGE;
            }
        });
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DownloadTask download(ResourceProvider provider) {
        ResourceMenuDialogFragment.newInstance(null, provider.getPlatformResource(), provider.getPlatformCourseInfo(), false)
                .show(activity.getSupportFragmentManager(), "menu");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        final ResourceType type = provider.getPlatformResource().getType();
        final String id = provider.getPlatformResource().getResourceId();
        DocumentReaderTest.waitFor(() -> ResourceStatusProvider.INSTANCE.getDownloadStatus(type, id) != null
                && ResourceStatusProvider.INSTANCE.getDownloadStatus(type, id).getStatus() == DownloadStatus.STATUS_COMPLETED);
        assertEquals(100, ResourceStatusProvider.INSTANCE.getDownloadStatus(type, id).getProgress());
        DownloadTask task = provider.getDownloadTask();
        DownLoadProgressView view = new DownLoadProgressView(activity, null);
        view.setDownloadData(new DownloadItem(task.getStatus(), task.getProgress(), task.getFileSize()));
        assertEquals(View.VISIBLE, view.findViewById(com.nd.android.lesson.R.id.tv_download_complete).getVisibility());
        return task;
    }

    @Test
    public void downloadedResourcesOpenFromTheirLocalFilesOffline() {
        ResourceProvider doc = DocumentReaderTest.provider("3004");
        ResourceProvider video = DocumentReaderTest.provider("2001");
        video.getPlatformResource().setType(ResourceType.VIDEO);
        download(doc);
        DownloadTask videoTask = download(video);

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(OfflineCourseHelper.loadDownloadedCourseIds().contains(101L));

        Reader reader = DocumentReaderTest.open(activity, DocumentReaderTest.controller(activity), doc);
        assertEquals(3, reader.getDuration());
        assertTrue(new File(reader.getDocument().getPageList().get(2).getPageUrl()).isFile());

        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        VideoApplication player = new VideoApplication.Builder()
                .setCallback(new PlayerCallback<FragmentActivity>(activity) {
                    public void onFinish(boolean isCourseWareFinished) {
                    }

                    public FragmentManager getFragmentManager() {
                        return host.getSupportFragmentManager();
                    }

                    public Context getContext() {
                        return host;
                    }

                    public boolean isAvailable() {
                        return true;
                    }

                    public void onExit(VideoApplication application) {
                    }
                })
                .setContainerId(container.getId())
                .setConfig(new VideoConfig.Builder().setConfigFile("offline_video_doc_and_exercise.xml").build())
                .build();
        player.start();
        String local = videoTask.getResources().get(0).getLocalPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(60000, 0));
        new OfflineVideoGetter(player.getHostName(), activity, new ResourceProvider(videoTask)).loadContent(player, videoTask);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(local).isFile());
        assertEquals(2, DocSession.getInstance(player.getHostName()).getDocument().getPageList().size());
    }
}
