package com.nd.android.lesson.model;

import java.io.Serializable;

/** A teacher of a course as the course detail lists it. */
public class Teacher implements Serializable {

    private String name;
    private String avatar;
    private String intro;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }
}
