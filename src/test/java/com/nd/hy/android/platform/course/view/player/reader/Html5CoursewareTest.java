package com.nd.hy.android.platform.course.view.player.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.nd.hy.android.download.core.DownloadError;
import com.nd.hy.android.download.core.DownloadListener;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.CourseDataTest;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.CourseModule;
import com.nd.hy.android.platform.course.view.common.IUserRecordPolicy;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.reader.html5.WebViewActivity;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;
import com.nd.hy.android.reader.core.model.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StandInServer;

/** An HTML5 courseware resource opens in the web view: online by its URL, offline from its unzipped copy. */
@RunWith(RobolectricTestRunner.class)
public class Html5CoursewareTest {

    private StandInServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        CourseModule.init(RuntimeEnvironment.getApplication(), CourseDataTest.config(server.getBaseUrl()));
        CourseModule.initDownloads(RuntimeEnvironment.getApplication());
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

    private WebView openedWebView() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return (WebView) web.findViewById(R.id.wv_content);
    }

    @Test
    public void onlineTheWebViewLoadsTheCoursewarePage() {
        ResourceProvider provider = DocumentReaderTest.provider("3003");
        DocumentReaderTest.open(activity, DocumentReaderTest.controller(activity), provider);
        assertEquals(server.getBaseUrl() + "/files/threescreen/index.html", shadowOf(openedWebView()).getLastLoadedUrl());
    }

    @Test
    public void offlineTheWebViewLoadsTheUnzippedCopy() {
        final ResourceProvider provider = DocumentReaderTest.provider("3003");
        final boolean[] done = new boolean[1];
        JsonMapperHolder.downloadResource(provider.getPlatformCourseInfo(), provider.getPlatformResource(), new DownloadListener() {
            public void onDownloadProgress(long taskId, int percent) {
            }

            public void onDownloadComplete(long taskId) {
                done[0] = true;
            }

            public void onDownloadFailed(long taskId, DownloadError error) {
                throw new AssertionError(error.getMessage());
            }
        });
        DocumentReaderTest.waitFor(() -> done[0]);
        DownloadTask task = provider.getDownloadTask();
        assertTrue(task.isCompleted());

        DocumentReaderTest.open(activity, DocumentReaderTest.controller(activity), provider);
        WebView webView = openedWebView();
        DocumentReaderTest.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String zip = task.getResources().get(0).getLocalPath();
        assertEquals("file://" + zip + "-unzip/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(new File(zip + "-unzip/index.html").isFile());
    }
}
