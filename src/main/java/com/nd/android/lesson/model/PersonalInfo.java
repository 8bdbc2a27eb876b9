/*
 * A serializable user profile read from the server: user name, nick name, image URL and chosen
 * exam type.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/** The user's profile: names, avatar and the exam type (level) chosen. */
public class PersonalInfo implements Serializable {

    /**
     * Can be set through setUid, but this class has no getter for it.
     */
    private long uid;
    private String userName;
    private String nickName;
    private String imageUrl;
    private String examType;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExamType() {
        return examType;
    }
}
