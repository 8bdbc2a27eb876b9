/*
 * Holds one download's state, progress and file size, either built by ResourceStatusProvider from
 * a DownloadTask or passed in through putDownloadStatus.
 */
package com.nd.hy.android.platform.course.view.content.status;

import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Description:
 * <p>资源下载状态</p>
 */

public class ResourceDownloadStatus {

    /**
     * These fields are package-private and not final, so classes in this package can change them
     * in place; fileSize has no getter.
     */
    DownloadStatus status;

    int progress;

    long fileSize;

    public ResourceDownloadStatus(DownloadStatus status, int progress, long fileSize) {
        this.status = status;
        this.progress = progress;
        this.fileSize = fileSize;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
