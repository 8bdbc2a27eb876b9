/*
 * Maps one local note onto ActiveAndroid's Note table, with each field stored in the column named
 * by its annotation. uid holds the viewing user as text, apart from the long userId column. The
 * class only stores values; saving and querying go through the Model methods it inherits.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A note on a question, kept locally for the viewing user (uid): the user's own ("MY_NOTE_TYPE")
 * or another user's ("OTHER_NOTE_TYPE"), with its likes.
 */
@Table(name = "Note")
public class Note extends Model {
    /**
     * Queries filter by these column names. Renaming a Java field alone leaves the column
     * unchanged, while changing a name here changes the table.
     */
    @Column(name = "uid")
    private String uid;
    @Column(name = "courseId")
    private int courseId;
    @Column(name = "questionId")
    private int questionId;
    @Column(name = "userId")
    private long userId;
    @Column(name = "userName")
    private String userName;
    @Column(name = "content")
    private String content;
    @Column(name = "noteType")
    private String noteType;
    /**
     * hasUserDigg and digCount are set separately; nothing here keeps the count in step when the
     * flag changes.
     */
    @Column(name = "hasUserDigg")
    private boolean hasUserDigg;
    @Column(name = "digCount")
    private int digCount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public boolean isHasUserDigg() {
        return hasUserDigg;
    }

    public void setHasUserDigg(boolean hasUserDigg) {
        this.hasUserDigg = hasUserDigg;
    }

    public int getDigCount() {
        return digCount;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }
}
