package com.nd.hy.android.download.core.data.model;

import java.io.Serializable;

/**
 * A group of a task's files; extraData is the JSON the handler stored with it.
 */
public class ResourceRepository implements Serializable {

    private String extraData;

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
