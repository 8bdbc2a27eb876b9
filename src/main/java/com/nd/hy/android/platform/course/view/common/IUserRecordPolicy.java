package com.nd.hy.android.platform.course.view.common;

import com.nd.hy.android.reader.core.model.Document;

/**
 * The app's answer to whose study this is: user, token, the tag of the user's downloads in this
 * course, and how documents are read.
 */
public interface IUserRecordPolicy {

    String getUserId();

    String getUserAccessToken();

    String getTaskFilter();

    Document.Type getDocType();
}
