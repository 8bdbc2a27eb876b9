/*
 * Turns the three dialog bus events into the strings LEFT, RIGHT and DISMISS and appends them in
 * arrival order to events. The dialog and share tests read and clear that list directly.
 */
package com.nd.hy.android.hermes.assist;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

import java.util.ArrayList;
import java.util.List;

/** A screen that shows the assist dialogs and keeps the dialog events its handlers receive. */
public class DialogHostActivity extends AssistActivity {

    /**
     * Package-private so tests in the same package can read and clear it; the activity only ever
     * appends to it.
     */
    final List<String> events = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.assist_single_fragment;
    }

    /**
     * The handlers are private and reached only through the event names in their ReceiveEvents
     * annotations, which must match the names the dialogs post.
     */
    @ReceiveEvents(name = "DIALOG_LEFT_CLICK")
    private void onLeft() {
        events.add("LEFT");
    }

    @ReceiveEvents(name = "DIALOG_RIGHT_CLICK")
    private void onRight() {
        events.add("RIGHT");
    }

    @ReceiveEvents(name = "DIALOG_DISMISS")
    private void onDismiss() {
        events.add("DISMISS");
    }
}
