/*
 * Hosts one fragment in the fl_assist_container frame of a fixed layout, so a subclass only
 * supplies the fragment.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.assist.R;

/** A screen that shows one fragment, the one onCreateFragment makes. */
public abstract class AssistSingleFragmentActivity extends AssistActivity {

    protected abstract Fragment onCreateFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.assist_single_fragment;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_assist_container, onCreateFragment()).commit();
        }
    }
}
