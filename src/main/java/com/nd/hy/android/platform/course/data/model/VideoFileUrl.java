/*
 * Jackson fills the fields from properties of the same names. An absent quality reads as 0 because
 * it is primitive, while an absent type or urls stays null.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One playable file of a video: quality 0..4, type 1..3, and its urls.
 */
public class VideoFileUrl implements Serializable {

    @JsonProperty
    private int quality;

    @JsonProperty
    private Integer type;

    @JsonProperty
    private List<String> urls;

    public int getQuality() {
        return quality;
    }

    public Integer getType() {
        return type;
    }

    public List<String> getUrls() {
        return urls;
    }

}
