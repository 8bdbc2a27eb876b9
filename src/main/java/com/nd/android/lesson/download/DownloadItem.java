package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.data.model.DownloadStatus;

/**
 * What a download progress view shows of one download: its state, percent and size.
 */
public class DownloadItem {

    private final DownloadStatus status;
    private final int progress;
    private final long totalSize;

    public DownloadItem(DownloadStatus status, int progress, long totalSize) {
        this.status = status;
        this.progress = progress;
        this.totalSize = totalSize;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
