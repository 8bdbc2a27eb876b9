/*
 * A serializable record of one course evaluation as the server sends it: its stars, text, author's
 * nick name and avatar, follow-up and admin reply. The class has getters only, so code elsewhere
 * reads these values but cannot change them.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * One evaluation of a course: stars, text, the author's follow-up and the admin's reply.
 * courseEvaluteType is "MY_COURSEEVALUATE_TYPE" for the user's own.
 */
public class CourseEvaluate implements Serializable {

    private int id;
    private float score;
    private String content;
    private String createTime;
    private String nickName;
    private String avatarPath;
    /**
     * Tells whether additionalContent carries a follow-up; hasExplain plays the same part for
     * explainContent.
     */
    private boolean hasAddition;
    private String additionalContent;
    private boolean hasExplain;
    private String explainContent;
    private int explainReadStatus;
    private String courseEvaluteType;

    public int getId() {
        return id;
    }

    public float getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public boolean isHasAddition() {
        return hasAddition;
    }

    public String getAdditionalContent() {
        return additionalContent;
    }

    public boolean isHasExplain() {
        return hasExplain;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public int getExplainReadStatus() {
        return explainReadStatus;
    }

    public String getCourseEvaluteType() {
        return courseEvaluteType;
    }
}
