/*
 * Checks that MyRecyclerView intercepts vertical drags and lets horizontal ones through to its
 * children. It also checks that the app's string resource resolves through com.up591.android.R.
 * The list gets a 50-row adapter whose rows are at least 100 px high, and it is measured and laid
 * out at 400 by 400 so it has children and room to scroll. drag() then replays a gesture of one
 * down, four moves and one up straight into onInterceptTouchEvent.
 */
package com.nd.android.lesson.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's resources, R and the libraries' R classes, through a first-commit widget. */
@RunWith(RobolectricTestRunner.class)
public class MyRecyclerViewTest {

    @Test
    public void interceptsVerticalDragsAndLeavesHorizontalOnesToChildren() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("up591", activity.getString(R.string.app_name));
        MyRecyclerView list = new MyRecyclerView(activity, Robolectric.buildAttributeSet().build());
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView view = new TextView(parent.getContext());
                // 50 rows of at least 100 px overflow the 400 px height, so a vertical scroll is
                // possible.
                view.setMinHeight(100);
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));
        // Measuring and laying out by hand gives the list its size and children without waiting
        // for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);

        // A vertical drag of 200 px moves up 50 px per step and must be intercepted.
        assertTrue(drag(list, 0, 200));
        assertFalse(drag(list, 200, 0));
    }

    private static boolean drag(MyRecyclerView list, float dx, float dy) {
        // Every event shares the down time t, and the moves are 10 ms apart.
        long t = SystemClock.uptimeMillis();
        list.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        boolean intercepted = false;
        for (int i = 1; i <= 4; i++) {
            // |= keeps true once any move was intercepted; with dy 200 the y value goes 150, 100,
            // 50, 0.
            intercepted |= list.onInterceptTouchEvent(MotionEvent.obtain(t, t + i * 10,
                    MotionEvent.ACTION_MOVE, 200 - dx * i / 4, 200 - dy * i / 4, 0));
        }
        // The up event ends the gesture, so the next drag starts fresh from a down event.
        list.onInterceptTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200 - dx, 200 - dy, 0));
        return intercepted;
    }
}
