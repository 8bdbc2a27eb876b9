/*
 * Hosts general exercise practice. It reads a nested bundle under "EXERCISE_ACTIVITY_INTENT", not
 * the top-level extras, and adds an ExerciseFragment built from it. The first back press is turned
 * into a "KEYCODE_BACK" event on EventBus instead of closing the screen. It extends AssistActivity
 * directly, so the keep-screen-on setting from ExerciseBaseActivity is not applied.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.fragment.ExerciseFragment;

/**
 * Filename:    ExerciseActivity.java
 * Description:习题
 *
 */
public class ExerciseActivity extends AssistActivity {
    public ExerciseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        Bundle bundle = this.getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, ExerciseFragment.newInstance(bundle));
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            EventBus.post("KEYCODE_BACK");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
