package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One downloadable file of a video: quality 0..4, type 1..3 and its url.
 */
public class VideoFileItem implements Serializable {

    @JsonProperty
    private int quality;

    @JsonProperty
    private Integer type;

    @JsonProperty
    private String url;

    public int getQuality() {
        return quality;
    }

    public Integer getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

}
