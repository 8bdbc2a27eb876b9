package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One file group of a document: its type (image, imagegroup, pdf...), path under the host and file names.
 */
public class DocFileItem implements Serializable {

    @JsonProperty
    private String type;

    @JsonProperty
    private String path;

    @JsonProperty
    private List<String> fileNames;

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

}
