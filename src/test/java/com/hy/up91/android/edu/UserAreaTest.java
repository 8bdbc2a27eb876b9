package com.hy.up91.android.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.hy.up91.android.edu.helper.PostLoginTask;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** Issue 5: the user's area (the "me" tab, messages, notes, wrong questions, course switcher). */
@RunWith(RobolectricTestRunner.class)
public class UserAreaTest extends ShellTestBase {

    private void signIn() throws Exception {
        UCManager.getInstance().login("student", "pass1234", null, null);
        AtomicBoolean done = new AtomicBoolean();
        PostLoginTask.execute(() -> done.set(true));
        waitUntil(done::get);
    }

    @Test
    public void courseSwitcherSwitchesAndTheChoiceIsKept() throws Exception {
        signIn();
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        Fragment drawer = home.getSupportFragmentManager().findFragmentByTag("course_switcher");
        assertNotNull(drawer);
        RecyclerView courses = drawer.getView().findViewById(R.id.rl_course_package);
        waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 3 && UserStudyRecord.getCurrentCourseId() == 1);
        courses.layout(0, 0, 480, 800);
        courses.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(2, UserStudyRecord.getCurrentCourseId());
        // a restart: the user state comes back from what the app kept
        AssistModule.INSTANCE.init(RuntimeEnvironment.getApplication());
        assertEquals(2, AssistModule.INSTANCE.getUserState().getCourseId());
        assertEquals(2, UserStudyRecord.getCurrentCourseId());
    }
}
