package com.nd.hy.android.platform.course.view.task;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

/**
 * Base of the handlers that CourseModule.initDownloads registers per resource type: each builds
 * the download task of one resource, its files and the offline data its player reads back.
 */
public abstract class DownloadHandler {

    public abstract DownloadTask createTask(PlatformCourseInfo course, PlatformResource resource) throws Exception;

    /**
     * A task of the current user and course whose first repository holds the course and resource
     * (and, through extra, the handler's own data) as the offline players read them.
     */
    protected static DownloadTask newTask(PlatformCourseInfo course, PlatformResource resource, ObjectNode extra)
            throws Exception {
        DownloadTask task = new DownloadTask(resource.getType().name(), resource.getResourceId(), resource.getTitle(),
                JsonMapperHolder.getTaskFilter());
        extra.put("repoExtraDataPlatformCourseInfo", JsonMapperHolder.getMapper().writeValueAsString(course));
        extra.put("repoExtraDataPlatformResource", JsonMapperHolder.getMapper().writeValueAsString(resource));
        ResourceRepository repository = new ResourceRepository();
        repository.setExtraData(extra.toString());
        task.getRepositories().add(repository);
        return task;
    }
}
