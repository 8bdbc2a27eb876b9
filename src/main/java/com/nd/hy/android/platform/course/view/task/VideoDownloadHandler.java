package com.nd.hy.android.platform.course.view.task;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.inject.CourseInjector;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

/**
 * Download handler of video resources: the video's first playable file, with its description.
 */
public class VideoDownloadHandler extends DownloadHandler {

    CourseDataLayer dataLayer;

    public VideoDownloadHandler() {
        CourseInjector.ViewComponentHolder.getInstance().inject(this);
    }

    @Override
    public DownloadTask createTask(PlatformCourseInfo course, PlatformResource resource) throws Exception {
        CourseDataLayer.ResourceDataSource service = dataLayer.getResourceService();
        VideoResource video = service.queryVideo(resource.getResourceId()).toBlocking().single();
        ObjectNode extra = JsonMapperHolder.getMapper().createObjectNode();
        extra.put("repoExtraDataVideo", JsonMapperHolder.getMapper().writeValueAsString(video));
        DownloadTask task = newTask(course, resource, extra);
        for (VideoFileUrl url : service.queryVideoUrl(resource.getResourceId()).toBlocking().single()) {
            if (url.getUrls() != null && !url.getUrls().isEmpty()) {
                task.getResources().add(new DownloadResource(url.getUrls().get(0), resource.getTitle(), "video"));
                break;
            }
        }
        return task;
    }
}
