package com.up91.android.exercise.view.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.smartcan.accountclient.UCManager;
import com.up91.android.exercise.util.ClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * Runs the exercise screens against the stand-in server, signed in as the seed's student; each
 * test starts with the tap guard's memory of an earlier tap cleared (the app's clock restarts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ExerciseTestBase {
    protected StandInServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start(0);
        AppConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        String token = UCManager.getInstance().login("student", "pass1234", null, null).getAccessToken();
        AssistModule.INSTANCE.getUserState().setUserId(10001);
        AssistModule.INSTANCE.getUserState().setCourseId(1);
        AssistModule.INSTANCE.getUserState().setAccessToken(token);
        java.lang.reflect.Field lastClick = ClickUtil.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** Closes the screens, so no handler of theirs stays on the bus for the next test. */
    @After
    public void stopServer() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /** Lets the main looper and the background requests run until the condition holds (or 5 s). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second of the app's time (and some real time for the requests) pass. */
    protected static void settle() throws Exception {
        final int[] rounds = {0};
        await(() -> ++rounds[0] > 20);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    /** Leaves the screen as the user does when going elsewhere: it is paused, stopped and destroyed. */
    protected void close(Activity activity) {
        for (ActivityController<?> c : new ArrayList<>(started)) {
            if (c.get() == activity) {
                c.pause().stop().destroy();
                started.remove(c);
            }
        }
    }

    /** Confirms the dialog of the type shown over the activity. */
    protected static void positive(FragmentActivity activity, Class<? extends Fragment> dialog) throws Exception {
        fragments(activity, dialog).get(0).getView().findViewById(com.up91.android.exercise.R.id.tv_positive).performClick();
        settle();
    }

    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The fragments of the type under the activity, nested ones included. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        List<Fragment> todo = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (f == null) {
                continue;
            }
            if (type.isInstance(f)) {
                found.add((T) f);
            }
            if (f.isAdded()) {
                todo.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return found;
    }

    /** Lays the view out at a phone's size, as a screen on display would be. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The views of the type under the root. */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
