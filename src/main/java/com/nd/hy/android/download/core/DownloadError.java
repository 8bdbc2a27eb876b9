/*
 * Holds the text describing why a download failed, for DownloadListener.onDownloadFailed.
 */
package com.nd.hy.android.download.core;

/**
 * Why a download failed.
 */
public class DownloadError {

    private final String message;

    public DownloadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
