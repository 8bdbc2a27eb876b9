/*
 * Tracks the reader's page and finished state and reports them through StudyProgressHelper when
 * the reader app is destroyed. Starting values come from the LessonResource in the resource's
 * extra data or from the download task's repository JSON. onAfterPageChanged and setFinish update
 * them during reading.
 */
package com.nd.android.lesson.view.plugin.reader;

import android.os.Bundle;

import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.StudyProgressHelper;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.plugins.ReaderPlugin;
import com.nd.sdp.imapp.fix.Hack;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyProgressPlugin extends ReaderPlugin {
    long mainId;
    long currentPoint;
    /**
     * Stays -1 until the first page change; onAppDestroy reports nothing while it is -1.
     */
    long currentPage = -1;
    int resourceType;
    /**
     * Set from the LessonResource, by reaching the last page, or through setFinish. isFinished
     * holds the value read from the download JSON, and both are counted at destroy.
     */
    boolean isFinish;
    PlatformCourseInfo courseInfo;
    PlatformResource resource;
    int isFinished;

    public StudyProgressPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);

        // Unlike the other reader plugins, this one reads the plugin arguments, not the reader
        // player's bundle.
        Bundle bundle = getArguments();
        if (bundle.containsKey(PlatformResource.class.getSimpleName()) &&
                bundle.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) bundle.getSerializable(PlatformCourseInfo.class.getSimpleName());
            resource = (PlatformResource) bundle.getSerializable(PlatformResource.class.getSimpleName());
            DownloadTask downloadTask = JsonMapperHolder.getDownloadTask(resource.getType(),
                    resource.getResourceId());
            LessonResource lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG, LessonResource.class);
            if (lessonResource != null) {
                mainId = lessonResource.getMainId();
                currentPoint = lessonResource.getCurrentPoint();
                resourceType = lessonResource.getResourceType();
                isFinish = lessonResource.getIsFinished() == 1;
            } else if (downloadTask != null && !downloadTask.getRepositories().isEmpty()) {
                String extraData = ((ResourceRepository) downloadTask.getRepositories().get(0)).getExtraData();
                try {
                    // Keys are read in order, and a missing one throws, leaving the remaining
                    // fields at their defaults. Example: with no RESOURCE_TYPE, mainId and
                    // currentPoint are kept but isFinished stays 0.
                    JSONObject jObj = new JSONObject(extraData);
                    mainId = jObj.getLong("MAIN_ID");
                    currentPoint = jObj.getLong("CURRENT_POINT");
                    resourceType = jObj.getInt("RESOURCE_TYPE");
                    isFinished = jObj.getInt("IS_FINISHED");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onAfterPageChanged(int currentPageNumber) {
        super.onAfterPageChanged(currentPageNumber);
        currentPage = currentPageNumber;
        // Reaching the page equal to the page count marks the resource finished, e.g. page 10 of
        // 10.
        if (currentPage == getPageCount()) {
            isFinish = true;
        }
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        // A report needs a page change, a non-zero mainId and course info.
        if (currentPage != -1 && mainId != 0 && courseInfo != null) {
            // The reported point never goes back: a stored point of 12 and a last page of 8
            // reports 12. Finished is reported as 1 if either flag says so. The course id is
            // parsed with Long.valueOf; the report carries the time it was made.
            StudyProgressHelper.INSTANCE.updateStudyProgress(
                    Long.valueOf(courseInfo.getCourseId()),
                    resourceType,
                    mainId,
                    resource.getTitle(),
                    Math.max(currentPoint, currentPage),
                    isFinish || isFinished == 1 ? 1 : 0,
                    System.currentTimeMillis());
        }
    }

    /**
     * Called by ReaderFinishContinuePlugin when its complete button is pressed.
     */
    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
