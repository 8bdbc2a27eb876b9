/*
 * An ActiveAndroid row that keeps one StudyProgress on the device. The course and resource ids are
 * copied into their own columns, and the row also stores the time it was written.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A study progress kept on the device until it is uploaded. */
@Table(name = "NativeStudyProgress")
public class NativeStudyProgress extends Model {

    @Column(name = "courseId")
    private long courseId;
    @Column(name = "resId")
    private long resId;
    @Column(name = "updateTime")
    private long updateTime;
    @Column(name = "progress")
    private StudyProgress progress;

    public StudyProgress getProgress() {
        return progress;
    }

    /**
     * Copies courseId and resId out of the progress so rows can be queried by them. A null
     * progress throws NullPointerException before any field changes.
     */
    public void setProgress(StudyProgress progress, long updateTime) {
        this.courseId = progress.getCourseId();
        this.resId = progress.getResId();
        this.progress = progress;
        this.updateTime = updateTime;
    }
}
