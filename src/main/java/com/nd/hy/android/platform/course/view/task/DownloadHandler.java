package com.nd.hy.android.platform.course.view.task;

/**
 * Base of the handlers that CourseModule.initDownloads registers per resource type.
 */
public abstract class DownloadHandler {
}
