/*
 * An ActiveAndroid row that stores a course for one user, keyed by uid, together with its price
 * strategy, teachers, covers and last-view position. convertCourseInfo builds the study platform's
 * PlatformCourseInfo from it. It puts this object into the platform form's extra data under TAG,
 * so a screen that receives only the platform form can get the full CourseInfo back.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;

import java.util.List;

/** A course as stored for a user. */
@Table(name = "CourseInfo")
public class CourseInfo extends Model implements java.io.Serializable {

    /** The key under which the platform course's extra data holds this course. */
    public static final String TAG = "CourseInfo";

    /**
     * Written through setUid; this class has no getter for it.
     */
    @Column
    private long uid;
    @Column
    private long courseId;
    @Column
    private String title;
    @Column
    private PriceStrategy priceStrategy;
    @Column
    private String details;
    @Column
    private String info;
    @Column
    private List<Teacher> teachers;
    @Column
    private List<Cover> covers;
    @Column
    private UserLastView userLastView;
    @Column
    private int type;
    @Column
    private String buyChapterIds;
    @Column
    private int productType;
    @Column
    private boolean open;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public String getDetails() {
        return details;
    }

    public String getInfo() {
        return info;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public List<Cover> getCovers() {
        return covers;
    }

    public UserLastView getUserLastView() {
        return userLastView;
    }

    public int getType() {
        return type;
    }

    public String getBuyChapterIds() {
        return buyChapterIds;
    }

    public int getProductType() {
        return productType;
    }

    public boolean isOpen() {
        return open;
    }

    /** The study platform's form of this course. */
    public PlatformCourseInfo convertCourseInfo() {
        // This local named info hides the info field, which this method does not use.
        PlatformCourseInfo info = new PlatformCourseInfo();
        info.getExData().put(TAG, this);
        // The numeric id becomes its decimal text; for example, 42 becomes "42".
        info.setCourseId(String.valueOf(courseId));
        info.setTitle(title);
        // Only the first cover becomes the platform image. With a null or empty cover list, the
        // image URL is left unset.
        if (covers != null && !covers.isEmpty()) {
            info.setImageUrl(covers.get(0).getUrl());
        }
        return info;
    }
}
