/*
 * An ActiveAndroid row for one course one user has enrolled in. It stores the title, resource
 * count, last-view position, covers and a recommend flag under that user's uid. Nothing in the
 * class keeps the uid and courseId pair unique. EnrolmentsCoursesRequest does that by deleting the
 * stored row with the same pair before it saves a fresh one.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

/** A course the user has signed up for, kept per user in the local database. */
@Table(name = "EnrolmentsCourse")
public class EnrolmentsCourse extends Model {

    @Column
    private long uid;
    @Column
    private long courseId;
    @Column
    private String courseTitle;
    @Column
    private int resCount;
    @Column
    private UserLastView userLastView;
    /**
     * Stored as a column of the nested CourseCovers type, not the shared Cover type.
     */
    @Column
    private List<CourseCovers> courseCovers;
    @Column
    private boolean recommend;
    private boolean hasOffLineCourseResource;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public int getResCount() {
        return resCount;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }

    public UserLastView getUserLastView() {
        return userLastView;
    }

    public void setUserLastView(UserLastView userLastView) {
        this.userLastView = userLastView;
    }

    public List<CourseCovers> getCourseCovers() {
        return courseCovers;
    }

    public void setCourseCovers(List<CourseCovers> courseCovers) {
        this.courseCovers = courseCovers;
    }

    /**
     * recommend can only be written here; the class has no getter for it.
     */
    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isHasOffLineCourseResource() {
        return hasOffLineCourseResource;
    }

    public void setHasOffLineCourseResource(boolean hasOffLineCourseResource) {
        this.hasOffLineCourseResource = hasOffLineCourseResource;
    }

    /**
     * A serializable cover type local to enrolments. Its id can be set but has no getter, so only
     * url can be read back.
     */
    public static class CourseCovers implements Serializable {
        private String url;
        private long id;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
