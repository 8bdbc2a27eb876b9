package com.nd.android.lesson.model;

import java.util.List;

/** A course's detail text, related info and teachers, as the server sends them. */
public class SimpleCourse {

    private String details;
    private String info;
    private List<Teacher> teachers;

    public String getDetails() {
        return details;
    }

    public String getInfo() {
        return info;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }
}
