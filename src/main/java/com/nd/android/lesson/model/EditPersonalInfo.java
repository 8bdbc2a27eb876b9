package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** The profile fields the user changes; unset ones stay null and are left as they are. */
public class EditPersonalInfo {

    @JsonProperty
    private String nickName;
    @JsonProperty
    private String examType;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }
}
