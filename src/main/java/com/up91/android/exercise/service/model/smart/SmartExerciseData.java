/*
 * Names a smart practice session by its serial string and carries the ExerciseType to open it
 * with. Because it is Serializable, it can travel whole, and that requires ExerciseType to be
 * serializable as well.
 */
package com.up91.android.exercise.service.model.smart;

import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;

/** A smart practice session (its serial) and how to open it. */
public class SmartExerciseData implements Serializable {
    private String serial;
    private ExerciseType exerciseType;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }
}
