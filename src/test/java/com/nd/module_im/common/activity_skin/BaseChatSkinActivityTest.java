/*
 * Drives a BaseChatSkinActivity subclass through its whole lifecycle with an ActivityController.
 * It checks that the lifecycle provider emits each ActivityEvent in order and that bindToLifecycle
 * cuts a stream off at the pause that matches its resume. It also checks that a back press reaches
 * a listener registered by event. Both subscriptions are made before create, so CREATE is recorded
 * too.
 */
package com.nd.module_im.common.activity_skin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.trello.navi.Event;
import com.trello.rxlifecycle.ActivityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class BaseChatSkinActivityTest {

    /**
     * An empty subclass gives Robolectric a concrete activity to build.
     */
    public static class ChatActivity extends BaseChatSkinActivity {
    }

    @Test
    public void relaysLifecycleToListenersAndItsLifecycleProvider() {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class);
        ChatActivity activity = controller.get();
        List<ActivityEvent> events = new ArrayList<>();
        activity.getActivityLifecycleProvider().lifecycle().subscribe(events::add);
        List<Void> backs = new ArrayList<>();
        activity.addListener(Event.BACK_PRESSED, backs::add);

        controller.create().start().resume();
        PublishSubject<Integer> source = PublishSubject.create();
        List<Integer> received = new ArrayList<>();
        // The stream is bound after resume, so it ends at the matching PAUSE. Value 1 gets
        // through, and value 2, sent after pause, is dropped.
        source.compose(activity.getActivityLifecycleProvider().<Integer>bindToLifecycle()).subscribe(received::add);
        source.onNext(1);
        controller.pause();
        source.onNext(2);
        activity.onBackPressed();
        controller.stop().destroy();

        assertEquals(asList(ActivityEvent.CREATE, ActivityEvent.START, ActivityEvent.RESUME,
                ActivityEvent.PAUSE, ActivityEvent.STOP, ActivityEvent.DESTROY), events);
        assertEquals(asList(1), received);
        assertEquals(1, backs.size());
    }
}
