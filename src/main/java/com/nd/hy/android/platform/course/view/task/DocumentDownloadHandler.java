/*
 * Builds a download task for a document resource. The document's description is fetched
 * synchronously and stored as JSON in the task's extra data under "repoExtraDataDocument". One
 * download resource is added per file name from the file groups that match the app's document
 * mode. In "pdf" mode only groups typed pdf are taken, and in any other mode only the groups not
 * typed pdf.
 */
package com.nd.hy.android.platform.course.view.task;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.data.model.DocFileItem;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.inject.CourseInjector;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

/**
 * Download handler of document resources: the document's PDF, or its page images, as the app
 * reads documents (JsonMapperHolder.getDocumentMode).
 */
public class DocumentDownloadHandler extends DownloadHandler {

    /**
     * Filled by the injector in the constructor, so it is null until that inject call has run.
     */
    CourseDataLayer dataLayer;

    public DocumentDownloadHandler() {
        CourseInjector.ViewComponentHolder.getInstance().inject(this);
    }

    @Override
    public DownloadTask createTask(PlatformCourseInfo course, PlatformResource resource) throws Exception {
        // Blocks the calling thread until the query emits; single() throws when it emits none or
        // more than one, and that exception leaves createTask.
        DocumentResource document = dataLayer.getResourceService().queryDocument(resource.getResourceId())
                .toBlocking().single();
        ObjectNode extra = JsonMapperHolder.getMapper().createObjectNode();
        extra.put("repoExtraDataDocument", JsonMapperHolder.getMapper().writeValueAsString(document));
        DownloadTask task = newTask(course, resource, extra);
        boolean pdf = "pdf".equals(JsonMapperHolder.getDocumentMode());
        for (DocFileItem file : document.getFiles()) {
            // Comparing the two booleans picks the groups: in mode "pdf", types "PDF" and "image"
            // keep only "PDF"; in mode "image" they keep only "image". The type match ignores
            // case, the mode match does not.
            if (pdf == "pdf".equalsIgnoreCase(file.getType())) {
                for (String name : file.getFileNames()) {
                    // Only the first host is used; host "h", path "/p" and name "1.jpg" give
                    // "h/p/1.jpg", with each resource tagged "document".
                    task.getResources().add(new DownloadResource(document.getHosts().get(0) + file.getPath() + "/" + name,
                            name, "document"));
                }
            }
        }
        return task;
    }
}
