/*
 * Singleton that records per-resource study progress in the local course database and uploads it.
 * Each save bumps a version counter under a lock; a background SyncProgressTask reads all cached
 * progress and that version under the same lock, submits each item, and on success clears the
 * cache only if the version is unchanged. When offline, only an UPDATE_COURSE_PROGRESS event is
 * posted and the upload waits for a later call.
 */
package com.nd.android.lesson.view.plugin;

import com.nd.android.lesson.db.CourseDbHelper;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.model.StudyProgress;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.frame.base.AppHolder;

import java.util.List;

public enum StudyProgressHelper{
    INSTANCE;

    private final Object progressLock = new Object();
    /**
     * Counts saves; guarded by progressLock and compared by each sync task to tell whether new
     * progress arrived during its upload.
     */
    private long progressVersion;

    /**
     * The position is narrowed to int, so values above Integer.MAX_VALUE wrap. Finished is sticky:
     * if the stored record for this course and resource has isFinished 1, a new call passing 0
     * still saves 1.
     */
    public void updateStudyProgress(long courseId, int courseType, long resId, String resTitle, long currentPosition, int isFinished, long updateTime){
        StudyProgress progress = new StudyProgress(courseId, AssistModule.INSTANCE.getUserState().getUserId(), resId, resTitle, courseType, (int) currentPosition);
        progress.setIsFinished(isFinished);
        NativeStudyProgress oldProgress = CourseDbHelper.getProgress(courseId,resId);
        if(oldProgress != null) {
            int flag = oldProgress.getProgress().getIsFinished();
            if(flag == 1){
                progress.setIsFinished(flag);
            }
        }
        // Saving and incrementing together under the lock keeps a sync task from reading the list
        // before the save and the version after it.
        synchronized (progressLock) {
            CourseDbHelper.saveProgress(progress,updateTime);
            progressVersion++;
        }
        if (!NetworkUtils.isNetworkAvailable(AppHolder.getContext())) {
            EventBus.post("UPDATE_COURSE_PROGRESS");
        } else {
            new SyncProgressTask().execute();
        }
    }

    /**
     * Uploads whatever is cached without saving anything new.
     */
    public void updateStudyProgress(){
        new SyncProgressTask().execute();
    }

    // uploads the locally cached progress and clears the cache when something was sent and nothing was saved since
    class SyncProgressTask extends SafeAsyncTask<Boolean> {
        private long readVersion;
        @Override
        public Boolean call() throws Exception {
            return syncCachedProgress();
        }

        public Boolean syncCachedProgress() throws Exception {
            List<NativeStudyProgress> progressArray;
            synchronized (progressLock) {
                progressArray = CourseDbHelper.getAllProgress();
                readVersion = progressVersion;
            }
            // A null or empty cache returns false, so onSuccess neither clears nor posts the
            // event.
            if(progressArray != null && progressArray.size() > 0){
                for(NativeStudyProgress item : progressArray){
                    // Items are submitted one by one; an exception from any submit leaves call
                    // without returning true, so the clearing step is not reached.
                    AppClient.INSTANCE.getApi().submitStudyProgress(item.getProgress());
                }
            } else {
                return false;
            }

            return true;
        }

        @Override
        protected void onSuccess(Boolean result) throws Exception {
            super.onSuccess(result);
            if(result){
                synchronized (progressLock) {
                    // Example: a task that read version 5 while a save during its upload raised it
                    // to 6 skips the clear, keeping the new record for the next sync.
                    if (readVersion == progressVersion) {
                        CourseDbHelper.clearProgress();
                    }
                }
                EventBus.post("UPDATE_COURSE_PROGRESS");
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
        }

        @Override
        protected void onFinally() throws Exception {
            super.onFinally();
        }
    }

}
