/*
 * Gives the course platform the signed-in user's id and access token, read from AssistModule on
 * each call, and reports documents as images.
 */
package com.nd.android.lesson.view.adapter;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.platform.course.view.common.IUserRecordPolicy;
import com.nd.hy.android.reader.core.model.Document;

public class Up91UserRecordPolicy implements IUserRecordPolicy {
    long mCourseId;

    public Up91UserRecordPolicy(long courseId) {
        mCourseId = courseId;
    }

    @Override
    public String getUserId() {
        return String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
    }

    @Override
    public String getUserAccessToken() {
        return AssistModule.INSTANCE.getUserState().getAccessToken();
    }

    @Override
    public String getTaskFilter() {
        // Records are keyed by user and course: user 42 in course 7 gives "42_7".
        return AssistModule.INSTANCE.getUserState().getUserId() + "_" + mCourseId;
    }

    @Override
    public Document.Type getDocType() {
        return Document.Type.IMAGE;
    }
}
