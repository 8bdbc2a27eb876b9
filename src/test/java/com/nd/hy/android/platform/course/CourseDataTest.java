/*
 * Starts a StandInServer for each test and initialises CourseModule with a RestConfig that
 * supplies only that server's base URL. It then queries documents and videos through the resource
 * service reached from a BaseCourseDialogFragment subclass's data layer. Each query's Observable
 * is blocked on for a single value. An unknown id must come back as a RuntimeException whose
 * message contains 404.
 */
package com.nd.hy.android.platform.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.protocol.RestConfig;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.CourseModule;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.client.Client;
import stubs.server.StandInServer;

/** The course module set up as the app does, its resource service asking the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CourseDataTest {

    private StandInServer server;

    /**
     * A minimal concrete subclass that exists only to reach getDataLayer; it is never shown, so
     * its zero layout id and empty onInitView are never used.
     */
    public static class Dialog extends BaseCourseDialogFragment {
        @Override
        protected int getLayoutResId() {
            return 0;
        }

        @Override
        protected void onInitView(android.os.Bundle savedInstanceState) {
        }
    }

    /**
     * Public and static so CourseStudyPageTest initialises the module the same way; only the base
     * URL carries a value.
     */
    public static RestConfig config(final String baseUrl) {
        return new RestConfig() {
            public String getBaseUrl() {
                return baseUrl;
            }

            public Client getClient() {
                return null;
            }

            public ObjectMapper getObjectMapper() {
                return null;
            }

            public RequestInterceptor getRequestInterceptor() {
                return null;
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        // The server is started before CourseModule.init because init is given the server's URL.
        server = StandInServer.start(0);
        CourseModule.init(RuntimeEnvironment.getApplication(), config(server.getBaseUrl()));
    }

    @After
    public void tearDown() {
        // Stopping after each test means the next test starts its own server.
        server.stop();
    }

    @Test
    public void courseScreensQueryResourcesFromTheServer() {
        CourseDataLayer.ResourceDataSource service = new Dialog().getDataLayer().getResourceService();

        // toBlocking().single() waits for the request and expects exactly one emitted value.
        DocumentResource doc = service.queryDocument("3001").toBlocking().single();
        assertEquals(Integer.valueOf(2), doc.getDocumentType());
        // The host is the server's base URL plus "/files/", and the file path "doc/3001" is
        // relative to it.
        assertEquals(server.getBaseUrl() + "/files/", doc.getHosts().get(0));
        assertEquals("doc/3001", doc.getFiles().get(0).getPath());

        List<VideoFileUrl> urls = service.queryVideoUrl("2001").toBlocking().single();
        assertEquals(2, urls.size());
        assertEquals(Integer.valueOf(30), service.queryVideoRelatedDoc("2001").toBlocking().single()
                .getRelations().get(1).getDuration());
        // Video 2001 links to document 3001, the same document queried above.
        assertEquals(Integer.valueOf(3001), service.queryVideo("2001").toBlocking().single().getLinkDocumentId());
        try {
            service.queryDocument("999").toBlocking().single();
            // AssertionError is an Error, not a RuntimeException, so this failure passes through
            // the catch below instead of being swallowed.
            throw new AssertionError("unknown document answered");
        } catch (RuntimeException e) {
            // The message is also the failure text, so an error without 404 shows what actually
            // arrived.
            assertTrue(String.valueOf(e.getMessage()), e.getMessage().contains("404"));
        }
    }
}
