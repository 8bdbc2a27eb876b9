/*
 * Stored by ActiveAndroid as rows of the FinishRace table, one column per annotated field, with
 * the row id and persistence inherited from Model. It holds only identifying fields and a title,
 * with no time limit, unlike Race.
 */
package com.up91.android.exercise.service.model.race;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/** A race whose time is over, which the user can still answer or review. */
@Table(name = "FinishRace")
public class FinishRace extends Model implements Serializable {
    @Column(name = "uid")
    private String uid;
    @Column(name = "courseId")
    private int courseId;
    /**
     * A plain column, separate from the row id that Model supplies.
     */
    @Column(name = "raceId")
    private int raceId;
    @Column(name = "title")
    private String title;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
