package com.nd.hy.android.platform.course.view.task;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.download.core.DownloadError;
import com.nd.hy.android.download.core.DownloadListener;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.common.IUserRecordPolicy;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.reader.core.model.Document;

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
     * The tag of the current user's downloads in the current course.
     */
    public static String getTaskFilter() {
        return sPolicy == null ? null : sPolicy.getTaskFilter();
    }

    /**
     * Builds the resource's download task through its type's handler (off the main thread) and
     * downloads it; a task that can't be built is reported as a failure of task 0.
     */
    public static void downloadResource(final PlatformCourseInfo course, final PlatformResource resource,
                                        final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadHandler handler = (DownloadHandler) DownloadManager.getInstance().getHandler(resource.getType().name());
                    DownloadManager.getInstance().download(handler.createTask(course, resource), listener);
                } catch (Exception e) {
                    listener.onDownloadFailed(0, new DownloadError(String.valueOf(e.getMessage())));
                }
            }
        }).start();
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

    /**
     * "pdf" when the app reads documents as PDF, else "image".
     */
    public static String getDocumentMode() {
        return sPolicy != null && sPolicy.getDocType() == Document.Type.PDF ? "pdf" : "image";
    }
}
