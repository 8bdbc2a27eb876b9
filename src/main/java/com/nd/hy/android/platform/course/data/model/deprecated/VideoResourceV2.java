/*
 * Deserialization target holding two optional numeric links, a document id and a word id; Jackson
 * fills each from the matching JSON property and leaves it null when the property is absent.
 */
package com.nd.hy.android.platform.course.data.model.deprecated;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

/**
 * @deprecated [视频资源]
 */
@Deprecated
public class VideoResourceV2 {

    @JsonProperty
    private Integer linkDocumentId;

    @JsonProperty
    private Integer linkWordId;

    public VideoResourceV2() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Integer getLinkDocumentId() {
        return linkDocumentId;
    }

    public Integer getLinkWordId() {
        return linkWordId;
    }
}
