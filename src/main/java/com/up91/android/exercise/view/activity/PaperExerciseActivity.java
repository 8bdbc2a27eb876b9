/*
 * Opens a paper by turning it into a Race so it can run through the race exercise flow. It reads
 * the nested "EXERCISE_ACTIVITY_INTENT" bundle, builds a Race from the current user and course
 * plus the paper's id, duration and title, wraps it as RaceParam(race, 0) under
 * "EXERCISE_RACE_PARAM", and hands the bundle to PaperExerciseFragment.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.PaperExerciseFragment;

/**
 * Description:试卷界面 activity
 *
 */
public class PaperExerciseActivity extends ExerciseBaseActivity {
    public PaperExerciseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // This bundle and its "PAPER" entry must be present, because both are dereferenced without
        // a check.
        Bundle bundle = this.getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        Paper paper =(Paper) bundle.getSerializable("PAPER");
        Race race = new Race();
        race.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");
        race.setCourseId(AssistModule.INSTANCE.getUserState().getCourseId());
        race.setRaceId(paper.getPaperId());
        // The paper's seconds are stored multiplied by 1000; for example, 5400 becomes 5,400,000.
        race.setCompletionSeconds(paper.getCompletionSeconds()*1000);
        race.setTitle(paper.getTitle());
        bundle.putSerializable("EXERCISE_TYPE",(ExerciseType)bundle.getSerializable("EXERCISE_TYPE"));
        bundle.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(race,0));
        bundle.putSerializable("PAPER",paper);
        PaperExerciseFragment fragemnt = PaperExerciseFragment.newInstance(bundle);
        addFragment(fragemnt);
    }
}
