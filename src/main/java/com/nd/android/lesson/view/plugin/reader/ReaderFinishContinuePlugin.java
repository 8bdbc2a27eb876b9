/*
 * Shows a study-complete button that turns into a study-next button once the resource is finished,
 * unless it is the last resource or the reader is offline. The finished state comes from the
 * LessonResource in the resource's extra data or, without it, from the download task's repository
 * JSON. Marking complete also sets StudyProgressPlugin's finish flag. Pressing next hands over to
 * NextResourceHelper.openResource.
 */
package com.nd.android.lesson.view.plugin.reader;

import android.os.Bundle;
import android.view.View;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.NextResourceHelper;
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

public class ReaderFinishContinuePlugin extends ReaderPlugin implements View.OnClickListener {
    View                    mBtnStudyComplete;
    View                    mBtnStudyNext;
    boolean                 isClickComplete;
    PlatformCourseInfo      courseInfo;
    PlatformResource        resource;
    LessonResource          lessonResource;
    /**
     * 1 means finished and 0 means not finished; stays 0 when neither source supplies it.
     */
    int                     isFinished;
    /**
     * True when the plugin arguments carry repoExtraDataDownloadTaskId.
     */
    boolean                 isOffline;

    public ReaderFinishContinuePlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
        Bundle bundle = getReaderPlayer().getBundle();
        // Both keys are needed; otherwise resource stays null and onBindView leaves the buttons in
        // their layout state.
        if (bundle.containsKey(PlatformResource.class.getSimpleName()) &&
                bundle.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) bundle.getSerializable(PlatformCourseInfo.class.getSimpleName());
            resource = (PlatformResource) bundle.getSerializable(PlatformResource.class.getSimpleName());
            lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG, LessonResource.class);
            if (lessonResource != null) {
                isFinished = lessonResource.getIsFinished();
            } else {
                // Fallback for downloaded content, where the first repository's extra data JSON
                // holds IS_FINISHED. Only JSONException is caught, so the task must be non-null
                // and have at least one repository.
                DownloadTask task = JsonMapperHolder.getDownloadTask(resource.getType(), resource.getResourceId());
                try {
                    String extraData = ((ResourceRepository) task.getRepositories().get(0)).getExtraData();
                    JSONObject jObj = new JSONObject(extraData);
                    isFinished = jObj.getInt("IS_FINISHED");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        isOffline = getArguments().containsKey("repoExtraDataDownloadTaskId");
        // never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        mBtnStudyComplete = view.findViewById(R.id.btn_study_complete);
        mBtnStudyNext = view.findViewById(R.id.btn_study_next);
        if (resource != null) {
            // Example: finished (isFinished 1), not last and online shows only the next button.
            // Finished but last leaves the complete button disabled, because isFinished is not 0.
            if ((isClickComplete || isFinished == 1) && !NextResourceHelper.isLastResource(resource) && !isOffline) {
                mBtnStudyComplete.setVisibility(View.GONE);
                mBtnStudyNext.setVisibility(View.VISIBLE);
            } else {
                // A click already made keeps the button disabled when the view is bound again.
                if (isClickComplete) {
                    mBtnStudyComplete.setEnabled(false);
                } else {
                    mBtnStudyComplete.setEnabled(isFinished == 0);
                }
            }
        }
        mBtnStudyComplete.setOnClickListener(this);
        mBtnStudyNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnStudyComplete) {
            isClickComplete = true;
            // The progress plugin is looked up by its entry id; if it is absent, the finish flag
            // is not passed on.
            StudyProgressPlugin studyProgressPlugin = (StudyProgressPlugin) getPluginContext().getPluginManager().getPlugin("@+id/reader_study_progress");
            if (studyProgressPlugin != null) {
                studyProgressPlugin.setFinish(true);
            }
            // When offline or on the last resource there is nothing to continue to, so the button
            // is just disabled.
            if (isOffline || NextResourceHelper.isLastResource(resource)) {
                mBtnStudyComplete.setEnabled(false);
            } else {
                mBtnStudyComplete.setVisibility(View.GONE);
                mBtnStudyNext.setVisibility(View.VISIBLE);
            }
        } else if (v == mBtnStudyNext) {
            // Nothing happens when there is no next resource.
            LessonResource nextResource = NextResourceHelper.getNextResource(resource);
            if (nextResource != null && resource != null) {
                // The current resource is passed so its menu can be reopened on the fallback
                // paths.
                NextResourceHelper.openResource(
                        getContext(),
                        getReaderPlayer().getFragmentManager(),
                        courseInfo,
                        resource,
                        nextResource.convertToPlatform(0),
                        nextResource,
                        isOffline
                );
            }
        }
    }
}
