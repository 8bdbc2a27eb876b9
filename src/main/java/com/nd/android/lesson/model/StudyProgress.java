/*
 * A serializable position of one student in one resource of a course. AppClient's
 * submitStudyProgress sends it as a request body, and NativeStudyProgress stores it on the device.
 * Only isFinished can change after construction.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/** How far a student got in a resource of a course (page or second), and whether it is finished. */
public class StudyProgress implements Serializable {

    private long courseId;
    private long studentId;
    private long resId;
    private String resTitle;
    private int courseType;
    private int currentPosition;
    private int isFinished;

    /**
     * No-argument form for deserializers. It leaves every id and position at 0 and resTitle at
     * null.
     */
    public StudyProgress() {
    }

    /**
     * isFinished is not taken here. It starts at 0 and is changed later through setIsFinished.
     */
    public StudyProgress(long courseId, long studentId, long resId, String resTitle, int courseType, int currentPosition) {
        this.courseId = courseId;
        this.studentId = studentId;
        this.resId = resId;
        this.resTitle = resTitle;
        this.courseType = courseType;
        this.currentPosition = currentPosition;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getStudentId() {
        return studentId;
    }

    public long getResId() {
        return resId;
    }

    public String getResTitle() {
        return resTitle;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }
}
