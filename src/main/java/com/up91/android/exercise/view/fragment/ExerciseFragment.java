/*
 * Builds the fragment for a race and, at the commit hook, hands off to the result screen.
 * newInstance fills in a Paper from the RaceParam when the bundle lacks one, so the paper base
 * class has something to run. For a normal response it also stores the race under the current user
 * id. refreshQuestion reads the same RaceParam back from the arguments, so the bundle must still
 * hold "EXERCISE_RACE_PARAM" by then.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.activity.EvaluationResultActivity;
import com.up91.android.exercise.view.exercise.ExerciseType;

/**
 * A race, answered or reviewed: it runs as the paper of its questions. Once committed it opens the
 * race's result screen.
 */
public class ExerciseFragment extends PaperExerciseFragment {

    public static ExerciseFragment newInstance(Bundle bundle) {
        RaceParam param = (RaceParam) bundle.getSerializable("EXERCISE_RACE_PARAM");
        // An existing "PAPER" entry is left as it is; otherwise the new paper takes the race id as
        // its paper id.
        if (param != null && !bundle.containsKey("PAPER")) {
            Paper paper = new Paper();
            paper.setPaperId(param.getRaceId());
            if (param.getRace() != null) {
                paper.setTitle(param.getRace().getTitle());
                // The race value is divided by 1000 to fill the paper's seconds field: 90000 gives
                // 90, and any remainder is dropped, so 1999 gives 1.
                paper.setCompletionSeconds((int) (param.getRace().getCompletionSeconds() / 1000));
            }
            bundle.putSerializable("PAPER", paper);
        }
        // Only a normal response claims the race for the user; review types leave the stored race
        // untouched.
        if (param != null && param.getRace() != null && bundle.getSerializable("EXERCISE_TYPE") == ExerciseType.RACE_NORMAL_RESPONSE) {
            // kept as the user's, so an unfinished race can be offered again (NotifyDialogFragment)
            param.getRace().setUid(String.valueOf(AssistModule.INSTANCE.getUserState().getUserId()));
            param.getRace().save();
        }
        ExerciseFragment fragment = new ExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void refreshQuestion() {
        RaceParam param = (RaceParam) getArguments().getSerializable("EXERCISE_RACE_PARAM");
        Race race = param.getRace();
        // Without a stored race, a bare one is built that carries only the course id and the race
        // id.
        if (race == null) {
            race = new Race();
            race.setCourseId(param.getCourseId());
            race.setRaceId(param.getRaceId());
        }
        startActivity(new Intent(getActivity(), EvaluationResultActivity.class).putExtra("race", race));
        // Finishing the host after starting the result screen means back from the result does not
        // return to the answered paper.
        getActivity().finish();
    }
}
