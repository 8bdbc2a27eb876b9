/*
 * Opens a lesson resource in the matching player screen. A recorded resource goes to
 * RecordVideoActivity once its begin time has passed, with a local file path added when a
 * completed download exists. Any other resource goes to LiveVideoActivity, but only while
 * isLiveAvailable accepts the current time. Both paths put the converted course and resource into
 * the intent extras.
 */
package com.nd.android.lesson.access;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.ResourceType;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.android.lesson.view.activity.RecordVideoActivity;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.UserHelper;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.platform.course.view.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;

import java.util.List;

/**
 *
 * 资源打开器（通用）
 */
public class ResourceLauncher {

    /**
     * 打开资源
     * @return 始终为 true
     */
    public static boolean  launch(FragmentActivity activity,CourseInfo courseInfo, LessonResource resource) {
        if (resource != null) {
            Bundle bundle = new Bundle();
            Intent intent;

            // 点播
            if (resource.getResourceType() == ResourceType.GENSEE_RECORD.getResLevel()) {
                // Milliseconds elapsed since the resource's begin time. Zero or less means it has
                // not started, so a toast is shown and nothing opens.
                long time = UserHelper.getInstance().getCurrentTime() - DateUtil.parseTime(resource.getBeginTime());
                if (time <= 0) {
                    SuperToast.create(AppHolder.getContext(), AppHolder.getContext().getString(R.string.record_vedio_preparing), 1500).show();
                    return true;
                }
                String tag = resource.convertType();
                // The download task is found by the resource's converted type and its id as a
                // string. Only a completed task supplies a path, which is taken from its first
                // DownloadResource.
                DownloadTask downloadTask = JsonMapperHolder.findTask(tag, resource.getResourceId() + "");
                if (downloadTask != null && downloadTask.isCompleted()) {
                    List downloadResources = downloadTask.getResources();
                    String path = ((DownloadResource) downloadResources.get(0)).getLocalPath();
                    bundle.putString("LOCAL_PATH_VOD_ID", path);
                }
                intent = new Intent(activity, RecordVideoActivity.class);
            } else {//直播
                if (isLiveAvailable(resource)) {
                    intent = new Intent(activity, LiveVideoActivity.class);
                } else {
                    // isLiveAvailable has already shown the toast that explains why nothing opens.
                    return true;
                }
            }

            // Both keys are set for recorded and live resources alike; courseInfo must be non-null
            // here.
            bundle.putSerializable("PLATFORM_COURSE", courseInfo.convertCourseInfo());
            bundle.putSerializable("PLATFORM_RESOURCE", resource.convertToPlatform(0));

            //如果不是从学习页面打开的资源，则标记为从主页打开
            if (!(activity instanceof CourseStudyActivity)) {
                bundle.putBoolean("FROM_MAIN_PAGE", true);
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        // Returns true on every path, including a null resource, so the result cannot tell a
        // caller whether anything opened.
        return true;
    }

    /**
     * 检查直播资源是否可用，不能使用则弹Toast提示
     */
    public static boolean isLiveAvailable(LessonResource resource){
        String toastText = null;
        // The window opens ten minutes (10 * 60 * 1000 ms) before the begin time and closes one
        // hour after the end time, and both bounds are inclusive. For a 20:00 to 21:00 live
        // session it accepts 19:50 to 22:00; 19:49 gives the not-started toast and 22:01 gives the
        // finished toast.
        long beginTime = DateUtil.parseTime(resource.getBeginTime()) - 10 * 60 * 1000;
        long endTime = DateUtil.parseTime(resource.getEndTime()) + 60 * 60 * 1000;
        long currentTime = UserHelper.getInstance().getCurrentTime();
        if (currentTime < beginTime) {
            toastText = AppHolder.getContext().getString(R.string.live_not_start);
        } else if (currentTime > endTime) {
            toastText = AppHolder.getContext().getString(R.string.live_finished_please_wait);
        }
        if (TextUtils.isEmpty(toastText)) {
            return true;
        }else {
            SuperToast.create(AppHolder.getContext(), toastText, 1500).show();
            return false;
        }
    }
}
