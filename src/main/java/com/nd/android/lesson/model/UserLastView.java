package com.nd.android.lesson.model;

import java.io.Serializable;

/** Where the user last was in a course: percent studied and the resource's title. */
public class UserLastView implements Serializable {

    private int coursePercent;
    private String resTitle;

    public int getCoursePercent() {
        return coursePercent;
    }

    public void setCoursePercent(int coursePercent) {
        this.coursePercent = coursePercent;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }
}
