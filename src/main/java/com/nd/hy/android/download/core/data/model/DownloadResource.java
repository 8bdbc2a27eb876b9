package com.nd.hy.android.download.core.data.model;

import java.io.Serializable;

/**
 * One file of a download task: where it comes from, where it lies and its tag (extraData).
 */
public class DownloadResource implements Serializable {

    private String uri;
    private String localPath;
    private String title;
    private String extraData;

    public DownloadResource() {
    }

    public DownloadResource(String uri, String title, String extraData) {
        this.uri = uri;
        this.title = title;
        this.extraData = extraData;
    }

    public String getUri() {
        return uri;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTitle() {
        return title;
    }

    public String getExtraData() {
        return extraData;
    }
}
