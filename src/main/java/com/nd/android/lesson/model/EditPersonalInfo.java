package com.nd.android.lesson.model;

/** The profile fields the user changes; unset ones stay null and are left as they are. */
public class EditPersonalInfo {

    private String nickName;
    private String examType;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }
}
