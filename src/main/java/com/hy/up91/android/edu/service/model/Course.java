package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A course of a package (exam area), as the server lists it; kept locally per user. */
@Table(name = "EduCourse")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Course extends Model {

    @Column
    private int packageId;
    @Column
    private int userId;
    @Column
    private int courseId;
    @Column
    private String title;
    /** 1 when the course is open. */
    @Column
    private int statu;

    public int getPackageId() {
        return packageId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public int getStatu() {
        return statu;
    }
}
