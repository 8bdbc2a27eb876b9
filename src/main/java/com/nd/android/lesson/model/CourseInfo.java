package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

/** A course as stored for a user. */
@Table(name = "CourseInfo")
public class CourseInfo extends Model {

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
}
