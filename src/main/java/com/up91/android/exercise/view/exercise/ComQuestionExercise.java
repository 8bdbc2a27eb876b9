package com.up91.android.exercise.view.exercise;

/** Practice over questions (brush, wrong and favourite questions): answers show once checked. */
public class ComQuestionExercise extends BaseExercise {
    public ComQuestionExercise() {
        super(ExerciseType.COMMON_EXERCISE);
    }
}
