package com.nd.hy.android.platform.course.view.player.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import android.net.ConnectivityManager;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.android.lesson.R;
import android.content.Intent;

import com.nd.android.lesson.db.CourseDbHelper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.view.activity.CourseBuyActivity;
import com.nd.android.lesson.view.plugin.GetCatalog;
import com.nd.android.lesson.view.plugin.GetCourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;
import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.platform.course.CourseDataTest;
import com.nd.hy.android.platform.course.view.CourseModule;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.ReaderCallback;
import com.nd.hy.android.reader.ReaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** A document resource in the course reader, with the reader plugins of reader_configuration.xml. */
@RunWith(RobolectricTestRunner.class)
public class DocumentReaderTest {

    private StandInServer server;
    private FragmentActivity activity;
    private PlatformResource next;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        CourseModule.init(RuntimeEnvironment.getApplication(), CourseDataTest.config(server.getBaseUrl()));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        wifi(activity);
    }

    static void wifi(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @ReceiveEvents(name = "eOnNextResource")
    private void onNextResource(PlatformResource resource) {
        next = resource;
    }

    /** The reader of reader_configuration.xml in the activity, loading the document through DocumentLoader. */
    public static Reader open(final FragmentActivity activity, PlayerControllerBase controller, ResourceProvider provider) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        final Reader reader = new Reader.Builder().setContainerId(container.getId())
                .setCallback(new ReaderCallback<FragmentActivity>(activity) {
                    public void onOrientationChanged(boolean isLandscape) {
                    }

                    public FragmentManager getFragmentManager() {
                        return host.getSupportFragmentManager();
                    }

                    public Context getContext() {
                        return host;
                    }

                    public boolean isFullScreen() {
                        return false;
                    }

                    public void onClose(Reader reader) {
                    }
                })
                .setConfiguration(new ReaderConfiguration.Builder().setConfigPath("reader_configuration.xml").build())
                .build();
        Bundle state = new Bundle();
        state.putSerializable(PlatformResource.class.getSimpleName(), provider.getPlatformResource());
        state.putSerializable(PlatformCourseInfo.class.getSimpleName(), provider.getPlatformCourseInfo());
        reader.setState(state);
        reader.start();
        reader.setDocumentProvider(new DocumentLoader(controller, provider));
        waitFor(() -> reader.getDocument() != null);
        return reader;
    }

    public static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
    }

    public static PlayerControllerBase controller(final Activity activity) {
        return (PlayerControllerBase) java.lang.reflect.Proxy.newProxyInstance(PlayerControllerBase.class.getClassLoader(),
                new Class[]{PlayerControllerBase.class}, (proxy, method, args) ->
                        method.getName().endsWith("Activity") ? activity
                                : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    public static ResourceProvider provider(String documentId) {
        PlatformCourseInfo course = new PlatformCourseInfo();
        course.setCourseId("101");
        PlatformResource resource = new PlatformResource();
        resource.setType(ResourceType.DOCUMENT);
        resource.setResourceId(documentId);
        resource.setTitle("doc " + documentId);
        try {
            resource.getExData().put(LessonResource.TAG, JsonMapperHolder.getMapper().readValue("{\"resourceId\":"
                    + documentId + ",\"mainId\":77,\"resourceType\":2,\"currentPoint\":1,\"hasBuy\":true}", LessonResource.class));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return new ResourceProvider(new CourseDataTest.Dialog().getDataLayer(), course, resource);
    }

    @Test
    public void pagesShowTheBarSeeksAndTheLastPageOffersTheNextResource() {
        ResourceProvider provider = provider("3004");
        Reader reader = open(activity, controller(activity), provider);
        assertEquals(3, reader.getDuration());

        PluginInstance bar = reader.getPluginContainer().getPlugin("@+id/reader_ctrl_bar");
        SeekBar seekBar = (SeekBar) bar.findViewById(R.id.sb_document);
        assertEquals(3, seekBar.getMax());
        assertEquals("1", ((TextView) bar.findViewById(R.id.tv_page_number)).getText().toString());
        assertEquals("3", ((TextView) bar.findViewById(R.id.tv_page_total)).getText().toString());

        seekBar.setProgress(3);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, reader.getCurrentPosition());
        assertEquals("3", ((TextView) bar.findViewById(R.id.tv_page_number)).getText().toString());

        PluginInstance nextPlugin = reader.getPluginContainer().getPlugin("@+id/reader_next_resource");
        assertEquals(View.VISIBLE, nextPlugin.getView().getVisibility());
        EventBus.register(this);
        nextPlugin.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.unregister(this);
        assertEquals("3004", next.getResourceId());
    }

    @Test
    public void leavingSavesTheStudyProgressAndUploadsItOnline() throws Exception {
        AppConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        server.getStore().map("tokens").putObject("players-test").put("uid", 10001);
        AssistModule.INSTANCE.getUserState().setUserId(10001);
        AssistModule.INSTANCE.getUserState().setAccessToken("players-test");
        ResourceProvider provider = provider("3004");

        Reader reader = open(activity, controller(activity), provider);
        reader.seekTo(2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        reader.destroy();
        assertEquals(2, CourseDbHelper.getProgress(101, 77).getProgress().getCurrentPosition());
        assertEquals(0, server.getStore().list("studyProgress").size());

        Reader again = open(activity, controller(activity), provider);
        again.seekTo(3);
        shadowOf(Looper.getMainLooper()).idle();
        wifi(activity);
        again.destroy();
        waitFor(() -> server.getStore().list("studyProgress").size() == 1);
        com.fasterxml.jackson.databind.JsonNode uploaded = server.getStore().list("studyProgress").get(0);
        assertEquals(10001, uploaded.path("studentId").asLong());
        assertEquals(77, uploaded.path("resId").asLong());
        assertEquals(3, uploaded.path("currentPosition").asInt());
        waitFor(() -> CourseDbHelper.getAllProgress().isEmpty());
        assertEquals(0, CourseDbHelper.getAllProgress().size());
    }

    @ReceiveEvents(name = "EVENT_ON_OPEN_RESOURCE")
    private void onOpenResource(LessonResource resource) {
        opened = resource;
    }

    private LessonResource opened;

    @Test
    public void theContinueButtonOpensTheNextResourceOrOffersToBuyIt() throws Exception {
        GetCourseInfo.setCourseInfo(JsonMapperHolder.getMapper().readValue(
                "{\"courseId\":101,\"title\":\"Calculus\",\"covers\":[{\"url\":\"c.png\"}]}", CourseInfo.class).convertCourseInfo());
        GetCatalog.setCatalog(JsonMapperHolder.getMapper().readValue("{\"catalogId\":1,\"chapters\":[{\"catalogId\":11,"
                + "\"price\":100,\"lessonResources\":[{\"resourceId\":3004,\"hasBuy\":true,\"isFinished\":1},"
                + "{\"resourceId\":3002,\"hasBuy\":true},{\"resourceId\":3003,\"catalogId\":11}]}]}", Chapter.class));
        EventBus.register(this);
        ResourceProvider provider = provider("3004");
        provider.getPlatformResource().getExData().put(LessonResource.TAG, JsonMapperHolder.getMapper()
                .readValue("{\"resourceId\":3004,\"mainId\":77,\"hasBuy\":true,\"isFinished\":1}", LessonResource.class));
        Reader reader = open(activity, controller(activity), provider);
        reader.getPluginContainer().getPlugin("@+id/reader_finish_continue").findViewById(R.id.btn_study_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3002, opened.getResourceId());

        reader.destroy();
        reader = open(activity, controller(activity), provider("3002"));
        reader.getPluginContainer().getPlugin("@+id/reader_finish_continue").findViewById(R.id.btn_study_complete).performClick();
        reader.getPluginContainer().getPlugin("@+id/reader_finish_continue").findViewById(R.id.btn_study_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.unregister(this);
        android.support.v4.app.DialogFragment prompt = (android.support.v4.app.DialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("CommonDialogFragment");
        prompt.getDialog().findViewById(R.id.tv_positive).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseBuyActivity.class.getName(), buy.getComponent().getClassName());
        CoursePayInfo payInfo = (CoursePayInfo) buy.getSerializableExtra("COURSE_PAY_INFO");
        assertEquals(11, payInfo.getCurrentBuyId());
        assertEquals(1, payInfo.getChapters().size());
    }

    @Test
    public void theMenuOpensTheResourceMenu() {
        Reader reader = open(activity, controller(activity), provider("3004"));
        reader.getPluginContainer().getPlugin("@+id/reader_menu").getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ResourceMenuDialogFragment menu = (ResourceMenuDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ResourceMenuDialogFragment");
        assertNotNull(menu);
        assertSame(menu.getDialog(), org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
