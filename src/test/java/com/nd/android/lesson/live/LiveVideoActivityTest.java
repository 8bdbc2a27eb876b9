package com.nd.android.lesson.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    @Test
    public void joinsShowsSelfChatsAndLeaves() throws Exception {
        AssistModule.INSTANCE.getUserState().setUserId(10001);
        PlatformResource resource = new PlatformResource();
        resource.setResourceId("95397002");
        resource.setTitle("第2讲 直播");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class)
                .putExtra("PLATFORM_RESOURCE", resource);
        final LiveVideoActivity activity = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
        final TextView user = activity.findViewById(R.id.tv_live_user);
        waitFor(() -> user.getText().toString().contains("10001"));

        ((TextView) activity.findViewById(R.id.et_chat)).setText("老师好");
        activity.findViewById(R.id.btn_send).performClick();
        final ListView chat = activity.findViewById(R.id.lv_chat);
        waitFor(() -> chat.getAdapter().getCount() == 1);
        assertEquals("老师好", ((ChatMsg) chat.getAdapter().getItem(0)).getContent());

        activity.findViewById(R.id.btn_leave).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
