package com.nd.android.lesson.model;

import java.util.List;

/** One page of the user's enrolled courses and the count of all of them. */
public class EnrolmentsCourses {

    private List<EnrolmentsCourse> items;
    private int totalCount;

    public List<EnrolmentsCourse> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
