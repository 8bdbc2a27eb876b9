/*
 * Hosts error-question review by passing the intent extras straight to
 * ErrorQuestionExerciseFragment, which the base class adds into its fragment container.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.fragment.ErrorQuestionExerciseFragment;

/**
 * Description:错题回顾
 *
 */
public class ErrorQuestionExerciseActivity extends ExerciseBaseActivity {
    public ErrorQuestionExerciseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The activity_exercise layout must hold fragment_container, because afterCreate adds the
     * fragment there through addFragment.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Bundle bundle = this.getIntent().getExtras();
        ErrorQuestionExerciseFragment fragemnt = ErrorQuestionExerciseFragment.newInstance(bundle);
        addFragment(fragemnt);
    }
}
