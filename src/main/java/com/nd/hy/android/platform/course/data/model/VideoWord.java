package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The questions linked to a video, grouped by the time they pop up.
 */
public class VideoWord implements Serializable {

    @JsonProperty
    private List<WordRelation> wordRelations;

    public List<WordRelation> getWordRelations() {
        return wordRelations;
    }

}
