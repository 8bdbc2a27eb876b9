package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * When (seconds into the video) a linked document page shows.
 */
public class DocRelation implements Serializable {

    @JsonProperty
    private Integer duration;

    public Integer getDuration() {
        return duration;
    }

}
