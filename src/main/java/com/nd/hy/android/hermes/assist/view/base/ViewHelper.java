/*
 * Holds the toast and screen-launch steps that the activity, fragment and dialog base classes
 * call.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/** What the activity, fragment and dialog bases do alike. */
final class ViewHelper {

    private ViewHelper() {
    }

    static void showMessage(Context context, CharSequence message) {
        // The application context keeps the toast from holding on to a screen that may close while
        // it shows.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    static void launchActivity(Activity from, Class<? extends Activity> target, Bundle extras, boolean finishSelf) {
        Intent intent = new Intent(from, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        // Finishing only after startActivity means the caller is replaced by the target instead of
        // staying under it.
        if (finishSelf) {
            from.finish();
        }
    }
}
