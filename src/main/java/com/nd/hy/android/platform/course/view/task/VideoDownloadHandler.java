/*
 * Builds a video resource's download task by blocking on the resource service's queries one after
 * another. The video, its related document and its words are serialized into the extra data. The
 * video's URLs are then flattened into one VideoFileItem per URL and filtered down to one quality.
 * The first URL picked, resolved against the data module's base URL, becomes the video file, and
 * each page image of a linked document becomes a further resource. dataLayer must be filled by the
 * constructor's injection before createTask runs.
 */
package com.nd.hy.android.platform.course.view.task;

import com.nd.hy.android.platform.course.data.DataModule;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.VideoFileItem;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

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
 * Download handler of video resources: the video's file of the wanted quality (VideoFileFilter),
 * with its description, the pages of its linked document and their times, and its question times.
 */
public class VideoDownloadHandler extends DownloadHandler {

    /** The quality downloaded when the server has it (else the nearest one). */
    private static final int QUALITY = 1;

    /**
     * Set by the view component's inject call in the constructor; createTask uses it without a
     * null check.
     */
    CourseDataLayer dataLayer;

    public VideoDownloadHandler() {
        CourseInjector.ViewComponentHolder.getInstance().inject(this);
    }

    @Override
    public DownloadTask createTask(PlatformCourseInfo course, PlatformResource resource) throws Exception {
        CourseDataLayer.ResourceDataSource service = dataLayer.getResourceService();
        // toBlocking().single() waits on the calling thread and throws if the query emits no item
        // or more than one, so createTask fails as a whole.
        VideoResource video = service.queryVideo(resource.getResourceId()).toBlocking().single();
        ObjectNode extra = JsonMapperHolder.getMapper().createObjectNode();
        extra.put("repoExtraDataVideo", JsonMapperHolder.getMapper().writeValueAsString(video));
        extra.put("repoExtraDataVideoRelation", JsonMapperHolder.getMapper().writeValueAsString(
                service.queryVideoRelatedDoc(resource.getResourceId()).toBlocking().single()));
        extra.put("repoExtraDataVideoWord", JsonMapperHolder.getMapper().writeValueAsString(
                service.queryVideoWord(resource.getResourceId()).toBlocking().single()));
        // newTask copies extra.toString() into the repository, so every extra entry must be put
        // before this call; entries added later would not be stored.
        DownloadTask task = newTask(course, resource, extra);
        List<VideoFileItem> items = new ArrayList<>();
        for (VideoFileUrl url : service.queryVideoUrl(resource.getResourceId()).toBlocking().single()) {
            for (String one : url.getUrls()) {
                ObjectNode item = JsonMapperHolder.getMapper().createObjectNode();
                // Each URL of a group becomes its own item carrying the group's quality and type;
                // for example, a group of quality 1 with two URLs gives two items of quality 1.
                item.put("quality", url.getQuality()).put("type", url.getType()).put("url", one);
                items.add(JsonMapperHolder.getMapper().convertValue(item, VideoFileItem.class));
            }
        }
        List<VideoFileItem> picked = new VideoFileFilter(QUALITY, -1).filter(items);
        // Only the first item left by the filter is downloaded; with none left, the task still
        // returns but has no video file.
        if (!picked.isEmpty()) {
            // A relative path is resolved against the base URL, while an absolute URL replaces the
            // base entirely.
            String uri = new URL(new URL(DataModule.getBaseUrl()), picked.get(0).getUrl()).toString();
            task.getResources().add(new DownloadResource(uri, resource.getTitle(), "video"));
        }
        // the pages of the linked document, shown as the video plays
        if (video.getLinkDocumentId() != null) {
            DocumentResource document = service.queryDocument(String.valueOf(video.getLinkDocumentId())).toBlocking().single();
            for (String url : document.imagePageUrls()) {
                // The file name is the text after the last slash, so ".../pages/3.jpg" gives
                // "3.jpg"; a URL with no slash gives the whole URL, because lastIndexOf returns
                // -1.
                task.getResources().add(new DownloadResource(url, url.substring(url.lastIndexOf('/') + 1), "document"));
            }
        }
        return task;
    }
}
