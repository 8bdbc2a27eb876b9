/*
 * Holds one video's url, id, title, type, quality and decoding mode, plus boolean extras kept in a
 * Bundle.
 */
package com.nd.hy.android.video.core.model;

import android.os.Bundle;

/**
 * One video to play: its url (or local path) and what is known of it.
 */
public class Video {

    private String videoUrl;
    private String videoId;
    private String title;
    private String type;
    private Quality quality;
    private HwAcceleration hwAcceleration;
    /**
     * Created with the object and final, so putBoolean never meets a null bundle; putting the same
     * key twice keeps the last value.
     */
    private final Bundle extras = new Bundle();

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The media type (e.g. "mp4", "m3u8").
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    public void setHwAcceleration(HwAcceleration hwAcceleration) {
        this.hwAcceleration = hwAcceleration;
    }

    public void putBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
    }
}
