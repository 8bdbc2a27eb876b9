package com.nd.hy.android.download.core;

/**
 * Hears one download's progress, completion and failure.
 */
public abstract class DownloadListener {

    public abstract void onDownloadProgress(long taskId, int percent);

    public abstract void onDownloadComplete(long taskId);

    public abstract void onDownloadFailed(long taskId, DownloadError error);
}
