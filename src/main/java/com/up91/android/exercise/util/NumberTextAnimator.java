/*
 * Puts a change text into a view, then after a fixed delay posts the final value in its place.
 */
package com.up91.android.exercise.util;

import android.widget.TextView;

/** Shows a change for a moment, then the new value. */
public final class NumberTextAnimator {
    private static final long SHOW_DELTA_MS = 800;

    private NumberTextAnimator() {
    }

    public static void animate(final TextView view, String delta, final String value) {
        view.setText(delta);
        // A later call posts its own runnable without removing this one, so both runnables fire in
        // posting order.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setText(value);
            }
        }, SHOW_DELTA_MS);
    }
}
