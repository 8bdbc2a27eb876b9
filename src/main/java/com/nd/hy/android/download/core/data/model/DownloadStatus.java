/*
 * Lists the states a download task can be in, with tests for five of them; DownloadManager moves a
 * task from WAITING to DOWNLOADING and then to COMPLETED or ERROR.
 */
package com.nd.hy.android.download.core.data.model;

/**
 * Where a download task stands; stored by name.
 */
public enum DownloadStatus {
    STATUS_UNDEFINED, STATUS_WAITING, STATUS_PREPARING, STATUS_DOWNLOADING, STATUS_PAUSE,
    STATUS_PAUSE_FOR_NETWORK, STATUS_PAUSE_FOR_NETWORK_CHANGE, STATUS_ERROR, STATUS_COMPLETED;

    public boolean isError() {
        return this == STATUS_ERROR;
    }

    public boolean isCompleted() {
        return this == STATUS_COMPLETED;
    }

    public boolean isDownloading() {
        return this == STATUS_DOWNLOADING;
    }

    public boolean isPreparing() {
        return this == STATUS_PREPARING;
    }

    public boolean isWaiting() {
        return this == STATUS_WAITING;
    }
}
