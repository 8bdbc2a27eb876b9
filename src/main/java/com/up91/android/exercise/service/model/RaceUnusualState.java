/*
 * Holds where to resume an unfinished race as a serializable bean. RaceStateManager.getState fills
 * it from a RaceContinueState, always with RACE_NORMAL_RESPONSE as the mode and with the stored
 * question position unchanged.
 */
package com.up91.android.exercise.service.model;

import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;

/** A race the user left unfinished: where to resume it. */
public class RaceUnusualState implements Serializable {
    private int courseId;
    private int raceId;
    private ExerciseType exerciseType;
    /**
     * Stays 0 on a bean built with new until setQuestionPosition runs.
     */
    private int questionPosition;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }

    public void setQuestionPosition(int questionPosition) {
        this.questionPosition = questionPosition;
    }
}
