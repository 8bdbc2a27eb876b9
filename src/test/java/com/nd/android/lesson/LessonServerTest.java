package com.nd.android.lesson;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.up91.module.exercise.utils.ClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** The lesson screens against the stand-in server, signed in as the seed's user 10001. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public abstract class LessonServerTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        AppConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        server.getStore().map("tokens").putObject("lesson-test").put("uid", 10001);
        AssistModule.INSTANCE.getUserState().setUserId(10001);
        AssistModule.INSTANCE.getUserState().setAccessToken("lesson-test");
        // ClickUtils keeps the last click of earlier tests, whose clock may have run ahead of this one's
        ClickUtils.isFastDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The study pages a test opened: closed after it, so none hears a later test's events. */
    public static final List<ActivityController<?>> STUDY_PAGES = new ArrayList<>();

    @After
    public void stopServer() {
        closeStudyPages();
        server.stop();
    }

    public static void closeStudyPages() {
        for (ActivityController<?> page : STUDY_PAGES) {
            page.pause().stop().destroy();
        }
        STUDY_PAGES.clear();
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(Duration.ofMillis(60), condition);
    }

    /** Runs the main looper until the condition holds, its clock moving by step a round (zero: it stands). */
    protected static void waitFor(Duration step, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        } while (!condition.call());
    }

    /** The texts of the shown TextViews under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
