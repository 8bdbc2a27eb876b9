/*
 * Starts smart practice. It passes the nested "EXERCISE_ACTIVITY_INTENT" bundle, not the top-level
 * extras, to SmartExerciseFragment, which the base class adds into its container.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.view.fragment.SmartExerciseFragment;

public class SmartExerciseActivity extends ExerciseBaseActivity {
    public SmartExerciseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // If the intent has no such bundle, null is passed on to newInstance.
        Bundle bundle = this.getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        SmartExerciseFragment fragemnt = SmartExerciseFragment.newInstance(bundle);
        addFragment(fragemnt);
    }

}
