/*
 * A serializable recommended course read from the server, holding its id, title and cover list,
 * with getters only.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/** A recommended course in the grid. */
public class CourseRecommended implements Serializable {

    private long id;
    private String title;
    private List<Cover> coverList;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Cover> getCoverList() {
        return coverList;
    }
}
