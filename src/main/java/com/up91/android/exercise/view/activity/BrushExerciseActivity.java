/*
 * Starts brush-question practice from the AnswerSpreadData stored in the intent extras under
 * "ANSWER_SPREAD_DATA" and shows it in a BrushQuestionExerciseFragment. If that data is missing,
 * the activity closes itself.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.view.fragment.BrushQuestionExerciseFragment;

/**
 * Description:刷题
 *
 */
public class BrushExerciseActivity extends ExerciseBaseActivity {
    public BrushExerciseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            AnswerSpreadData spreadData = (AnswerSpreadData) bundle.getSerializable("ANSWER_SPREAD_DATA");
            if (spreadData != null) {
                addFragment(BrushQuestionExerciseFragment.newInstance(spreadData));
                return;
            }
        }
        // Reached when either the extras or the spread data are missing, so the screen never stays
        // open with nothing in it.
        this.finish();
    }
}
