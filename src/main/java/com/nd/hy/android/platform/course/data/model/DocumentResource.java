package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A document as the resource service describes it: hosts, files, play format and type (1 html5, 2 image group).
 */
public class DocumentResource implements Serializable {

    @JsonProperty
    private String title;

    @JsonProperty
    private List<String> hosts;

    @JsonProperty
    private List<DocFileItem> files;

    @JsonProperty
    private String playFormat;

    @JsonProperty
    private Integer documentType;

    public String getTitle() {
        return title;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public List<DocFileItem> getFiles() {
        return files;
    }

    public String getPlayFormat() {
        return playFormat;
    }

    public Integer getDocumentType() {
        return documentType;
    }

    /** The address of each page image (the image and imagegroup files), in order. */
    public List<String> imagePageUrls() {
        List<String> urls = new ArrayList<>();
        for (DocFileItem file : files) {
            if ("image".equalsIgnoreCase(file.getType()) || "imagegroup".equalsIgnoreCase(file.getType())) {
                for (String name : file.getFileNames()) {
                    urls.add(hosts.get(0) + file.getPath() + "/" + name);
                }
            }
        }
        return urls;
    }

}
