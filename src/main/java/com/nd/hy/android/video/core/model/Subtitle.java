package com.nd.hy.android.video.core.model;

/**
 * A subtitle file of a video.
 */
public class Subtitle {

    private String title;
    private String localUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
