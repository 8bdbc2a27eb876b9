/*
 * Hosts a single LiveListFragment as its only content, and start launches it from any Context.
 */
package com.nd.android.lesson.live;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

public class LiveListActvity extends AssistSingleFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveListActvity.class));
    }

    @Override protected Fragment onCreateFragment() {
        return new LiveListFragment();
    }

}
