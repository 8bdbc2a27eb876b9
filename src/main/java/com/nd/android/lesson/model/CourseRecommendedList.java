package com.nd.android.lesson.model;

import java.util.List;

/** One page of recommended courses and the count of all of them. */
public class CourseRecommendedList {

    private List<CourseRecommended> items;
    private int totalCount;

    public List<CourseRecommended> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
