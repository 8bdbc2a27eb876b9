/*
 * Carries the arguments for opening a race and cannot change once built: the constructors set its
 * fields and there is no setter.
 */
package com.up91.android.exercise.service.model;

import com.up91.android.exercise.service.model.race.Race;

import java.io.Serializable;

/** Which race to open (its course and id, or the race itself) and at which question position. */
public class RaceParam implements Serializable {
    private Race race;
    private int courseId;
    private int raceId;
    private int questionPosition;
    private boolean joined;

    public RaceParam(Race race, int questionPosition) {
        // The ids come from race through the two-int constructor first, so they always agree with
        // it; a null race throws.
        this(race.getCourseId(), race.getRaceId());
        this.race = race;
        this.questionPosition = questionPosition;
    }

    /**
     * Leaves race null, questionPosition 0 and joined false.
     */
    public RaceParam(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    public RaceParam(int courseId, int raceId, boolean joined) {
        this(courseId, raceId);
        this.joined = joined;
    }

    public Race getRace() {
        return race;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getRaceId() {
        return raceId;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }

    public boolean isJoined() {
        return joined;
    }
}
