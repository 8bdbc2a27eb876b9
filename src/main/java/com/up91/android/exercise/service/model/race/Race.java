/*
 * ActiveAndroid table row for a race, with the same identifying columns as FinishRace plus a time
 * limit; Model provides the row key and persistence.
 */
package com.up91.android.exercise.service.model.race;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/** A timed race (or a paper run as one): its course, id, title and time limit in ms. */
@Table(name = "Race")
public class Race extends Model implements Serializable {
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
    /**
     * Held as a long, unlike the int limits of Paper and Question, so copying a value into those
     * needs an explicit cast; the setter accepts any sign.
     */
    @Column(name = "completionSeconds")
    private long completionSeconds;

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

    public long getCompletionSeconds() {
        return completionSeconds;
    }

    public void setCompletionSeconds(long completionSeconds) {
        this.completionSeconds = completionSeconds;
    }
}
