package com.up91.android.exercise.view.exercise;

import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.race.Race;

/** A timed race or paper, answered or reviewed. */
public class RaceExercise extends BaseExercise {

    public RaceExercise(ExerciseType type, RaceParam param) {
        super(type);
        race = param.getRace();
        if (race == null) {
            race = new Race();
            race.setCourseId(param.getCourseId());
            race.setRaceId(param.getRaceId());
        }
    }

    public void setExerciseType(ExerciseType type) {
        this.exerciseType = type;
    }

    /** Takes the show policy of the type, keeping the run's state. */
    public void initShowPolicy(ExerciseType type) {
        ShowPolicy policy = new ShowPolicy(type);
        policy.setTimeOut(showPolicy.isTimeOut());
        policy.setStartResponse(showPolicy.isStartResponse());
        showPolicy = policy;
    }
}
