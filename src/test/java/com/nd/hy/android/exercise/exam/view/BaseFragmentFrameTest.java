/*
 * Tests how BaseFragment fills @Restore fields and delivers @ReceiveEvents events, using
 * PageFragment as a minimal subclass. start() builds a FragmentActivity with extras and adds the
 * fragment only on a fresh start, because on recreation the fragment manager restores it from the
 * saved bundle. It then returns the fragment by its tag. The controller field is shared with
 * tearDown, so the activity left at the end of each test is destroyed.
 */
package com.nd.hy.android.exercise.exam.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The exam base fragment on the hermes frame: @Restore fields and @ReceiveEvents handlers. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentFrameTest {

    public static class PageFragment extends BaseFragment {
        /**
         * The key is the intent extra name, which start() sets to 5.
         */
        @Restore("BkeyExamId")
        int examId;
        /**
         * Without a key the field name is used; "title" exists as both an extra and an argument,
         * and the test expects the argument's value.
         */
        @Restore
        String title;
        /**
         * Collects every payload the handler receives, in order.
         */
        final List<Object> received = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        /**
         * The handler is private, and the test checks that the bus still reaches it.
         */
        @ReceiveEvents(name = {"EXAM_CHANGED"})
        private void onExamChanged(Integer id) {
            received.add(id);
        }
    }

    private ActivityController<FragmentActivity> controller;

    @After
    public void tearDown() {
        // Runs after each test; in the recreation test the controller by then refers to the
        // recreated activity.
        controller.pause().stop().destroy();
    }

    private PageFragment start(Bundle savedState) {
        Intent intent = new Intent().putExtra("BkeyExamId", 5).putExtra("title", "from intent");
        controller = Robolectric.buildActivity(FragmentActivity.class, intent).create(savedState);
        FragmentActivity activity = controller.get();
        if (savedState == null) {
            FrameLayout root = new FrameLayout(activity);
            // Gives the container an id of its own, distinct from android.R.id.content.
            root.setId(android.R.id.content + 1);
            activity.setContentView(root);
            PageFragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putString("title", "from arguments");
            fragment.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment, "page").commitNow();
        }
        // Starting and resuming after create brings the fragment's view up, and the fragment can
        // then be looked up by its tag.
        controller.start().resume();
        return (PageFragment) activity.getSupportFragmentManager().findFragmentByTag("page");
    }

    @Test
    public void restoreFieldsComeFromExtrasAndArgumentsAndSurviveRecreation() {
        PageFragment fragment = start(null);
        assertEquals(5, fragment.examId);
        assertEquals("from arguments", fragment.title);

        // Changing examId to 9 before saving shows that on recreation the value comes from saved
        // state, not from the extra of 5.
        fragment.examId = 9;
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        controller.pause().stop().destroy();
        PageFragment recreated = start(saved);
        assertEquals(9, recreated.examId);
    }

    @Test
    public void privateHandlerGetsEventsOnlyWhileTheViewIsUp() {
        PageFragment fragment = start(null);
        EventBus.post("EXAM_CHANGED", 7);
        // "OTHER" is not among the handler's names, so it is not delivered.
        EventBus.post("OTHER", 8);
        // Removing the fragment takes its view down, so the event posted afterwards with 9 must
        // not arrive.
        controller.get().getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        EventBus.post("EXAM_CHANGED", 9);
        assertEquals(1, fragment.received.size());
        assertEquals(7, fragment.received.get(0));
    }
}
