/*
 * An ActiveAndroid row for one live class on a user's schedule. It holds the live and course ids,
 * the title, the date text and a status. It also keeps a local alarm flag that is read with
 * isSetAlarm and changed with setIsSetAlarm.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A live class on the user's schedule, kept with the user's alarm flag. */
@Table(name = "LiveCourseSchedules")
public class LiveCourseSchedules extends Model {

    /**
     * Kept as a String here, while CourseInfo and EnrolmentsCourse keep uid as a long.
     */
    @Column
    private String uid;
    /**
     * Written through setStatus only; this class has no getter for it.
     */
    @Column
    private int status;
    @Column
    private long liveId;
    @Column
    private long courseId;
    @Column
    private String title;
    @Column
    private String liveDate;
    @Column
    private boolean isSetAlarm;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLiveId() {
        return liveId;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getLiveDate() {
        return liveDate;
    }

    public boolean isSetAlarm() {
        return isSetAlarm;
    }

    public void setIsSetAlarm(boolean isSetAlarm) {
        this.isSetAlarm = isSetAlarm;
    }
}
