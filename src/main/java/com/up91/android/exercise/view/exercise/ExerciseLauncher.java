package com.up91.android.exercise.view.exercise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.activity.CollectExerciseActivity;
import com.up91.android.exercise.view.activity.ErrorQuestionExerciseActivity;
import com.up91.android.exercise.view.activity.ExerciseActivity;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.activity.PaperEvaluationResultActivity;
import com.up91.android.exercise.view.activity.PaperExerciseActivity;
import com.up91.android.exercise.view.activity.SmartExerciseActivity;

/** Opens the exercise screens. Races and papers travel in the "EXERCISE_ACTIVITY_INTENT" bundle. */
public final class ExerciseLauncher {
    private static final String INTENT = "EXERCISE_ACTIVITY_INTENT";

    private ExerciseLauncher() {
    }

    /** The race exercise the bundle describes (its type and race), or null. */
    public static BaseExercise parseExercise(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        ExerciseType type = (ExerciseType) bundle.getSerializable("EXERCISE_TYPE");
        RaceParam param = (RaceParam) bundle.getSerializable("EXERCISE_RACE_PARAM");
        return type == null || param == null ? null : new RaceExercise(type, param);
    }

    /**
     * Practice over the node the extras name: "ANSWER_SPREAD_DATA" (brush), "ERROR_QUESTION_KNOWLEDGE"
     * (wrong questions), "collect_catalog" (favourites); any other extras open the notes.
     */
    public static void start(Activity activity, Bundle params) {
        Class<?> screen = MyNoteExerciseActivity.class;
        if (params.containsKey("ANSWER_SPREAD_DATA")) {
            screen = BrushExerciseActivity.class;
        } else if (params.containsKey("ERROR_QUESTION_KNOWLEDGE")) {
            screen = ErrorQuestionExerciseActivity.class;
        } else if (params.containsKey("collect_catalog")) {
            screen = CollectExerciseActivity.class;
        }
        activity.startActivity(new Intent(activity, screen).putExtras(params));
    }

    /** A race, answered or reviewed as the type says. */
    public static void start(Activity activity, ExerciseType type, RaceParam param) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_TYPE", type);
        bundle.putSerializable("EXERCISE_RACE_PARAM", param);
        activity.startActivity(new Intent(activity, ExerciseActivity.class).putExtra(INTENT, bundle));
    }

    /** Resumes a race at the position. */
    public static void startRace(Activity activity, Race race, int position) {
        start(activity, ExerciseType.RACE_CONTINUE_RESPONSE, new RaceParam(race, position));
    }

    /** Answers a race whose time is over. */
    public static void startFinishedRace(Activity activity, FinishRace race, int position) {
        start(activity, ExerciseType.RACE_FINISH_RESPONSE, new RaceParam(race.getCourseId(), race.getRaceId()));
    }

    /** Smart practice of the session, as its exercise type says. */
    public static void start(Activity activity, SmartExerciseData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SMART_EXERCISE_DATA", data);
        bundle.putSerializable("EXERCISE_TYPE", data.getExerciseType());
        activity.startActivity(new Intent(activity, SmartExerciseActivity.class).putExtra(INTENT, bundle));
    }

    /**
     * The paper: resumed when it was left unfinished, its result when it is committed, else a new
     * attempt.
     */
    public static void launch(Activity activity, Paper paper) {
        if (ExerciseCache.findRaceContinueState(paper.getPaperId()) != null) {
            launch(activity, paper, ExerciseType.RACE_CONTINUE_RESPONSE);
        } else if (ExerciseCache.isCommitted(paper.getPaperId())) {
            activity.startActivity(new Intent(activity, PaperEvaluationResultActivity.class).putExtra("paper_has_finish", paper));
        } else {
            launch(activity, paper, ExerciseType.RACE_NORMAL_RESPONSE);
        }
    }

    /** The paper, answered or reviewed as the type says. */
    public static void launch(Activity activity, Paper paper, ExerciseType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PAPER", paper);
        bundle.putSerializable("EXERCISE_TYPE", type);
        activity.startActivity(new Intent(activity, PaperExerciseActivity.class).putExtra(INTENT, bundle));
    }
}
