/*
 * Shows collected questions by passing the intent extras, unchanged, to CollectExerciseFragment,
 * which the base class adds into its fragment container.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.view.fragment.CollectExerciseFragment;

/**
 * Description: 收藏试题
 *
 */
public class CollectExerciseActivity extends ExerciseBaseActivity {
    public CollectExerciseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Bundle bundle = this.getIntent().getExtras();
        // The extras can be null here, because nothing checks them before they reach newInstance.
        CollectExerciseFragment fragemnt = CollectExerciseFragment.newInstance(bundle);
        addFragment(fragemnt);
    }
}
