package com.hy.up91.android.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hy.up91.android.edu.helper.PostLoginTask;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.fasterxml.jackson.databind.JsonNode;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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

    @Test
    public void messagesLoadTwoPagesAndAreMarkedReadOnLeaving() throws Exception {
        signIn();
        MyMsgActivity messages = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.lv_msg);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 19);
        // a list tall enough to show every row: its last row is in view
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> list.getAdapter().getCount() == 25);
        messages.finish();
        waitUntil(() -> {
            for (JsonNode m : server.getStore().list("messages")) {
                if (m.path("msgType").asInt() != 9 && !m.path("hasRead").asBoolean()) {
                    return false;
                }
            }
            return true;
        });
    }
}
