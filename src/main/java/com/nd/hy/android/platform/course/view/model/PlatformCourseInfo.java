package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;

/**
 * A course as the study platform sees it: id, title, cover and the app's own data in exData.
 */
public class PlatformCourseInfo implements Serializable {

    private String courseId;
    private String title;
    private String imageUrl;
    private ExData exData = new ExData();

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ExData getExData() {
        return exData;
    }

    public void setExData(ExData exData) {
        this.exData = exData;
    }
}
