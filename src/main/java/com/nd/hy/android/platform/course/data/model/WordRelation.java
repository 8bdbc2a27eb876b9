package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Questions that pop up at one time (seconds) of a video.
 */
public class WordRelation implements Serializable {

    @JsonProperty
    private List<Integer> questionIds;

    @JsonProperty
    private Integer duration;

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public Integer getDuration() {
        return duration;
    }

}
