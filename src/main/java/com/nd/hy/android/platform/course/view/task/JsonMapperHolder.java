package com.nd.hy.android.platform.course.view.task;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.common.IUserRecordPolicy;
import com.nd.hy.android.platform.course.view.model.ResourceType;

/**
 * The platform's JSON mapper, the app's record policy, and the look-up of a resource's download.
 */
public class JsonMapperHolder {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static IUserRecordPolicy sPolicy;

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static void setUserRecordPolicy(IUserRecordPolicy policy) {
        sPolicy = policy;
    }

    /**
     * The current user's and course's download of a resource, or null.
     */
    public static DownloadTask getDownloadTask(ResourceType type, String resourceId) {
        if (sPolicy == null || type == null) {
            return null;
        }
        return new Select().from(DownloadTask.class)
                .where("extraData = ? AND type = ? AND resourceId = ?", sPolicy.getTaskFilter(), type.name(), resourceId)
                .executeSingle();
    }

    public static DownloadTask findTask(String tag, String resourceId) {
        return new Select().from(DownloadTask.class)
                .where("extraData = ? AND resourceId = ?", tag, resourceId)
                .executeSingle();
    }
}
