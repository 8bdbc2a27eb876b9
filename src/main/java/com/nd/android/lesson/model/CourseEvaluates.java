package com.nd.android.lesson.model;

import java.util.List;

/** One page of a course's evaluations and the count of all of them. */
public class CourseEvaluates {

    private List<CourseEvaluate> items;
    private int count;

    public List<CourseEvaluate> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }
}
