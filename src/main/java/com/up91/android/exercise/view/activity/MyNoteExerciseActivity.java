/*
 * Shows the user's notes as an exercise by passing the intent extras, unchanged, to
 * MyNoteExerciseFragment, which the base class adds into its container.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.view.fragment.MyNoteExerciseFragment;

/**
 * Filename:    MyNoteExerciseActivity.java
 * Description:我的笔记
 *
 */
public class MyNoteExerciseActivity extends ExerciseBaseActivity {
    public MyNoteExerciseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // These extras can be null, because nothing checks them first.
        Bundle bundle = this.getIntent().getExtras();
        MyNoteExerciseFragment fragemnt = MyNoteExerciseFragment.newInstance(bundle);
        addFragment(fragemnt);
    }
}
