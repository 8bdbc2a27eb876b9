package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The document pages linked to a video, one relation per page.
 */
public class VideoDocRelation implements Serializable {

    @JsonProperty
    private List<DocRelation> relations;

    public List<DocRelation> getRelations() {
        return relations;
    }

}
