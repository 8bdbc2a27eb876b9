/*
 * One node of a serializable catalog tree, where children nest the same type to any depth and
 * resources hold the node's own items.
 */
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a course's catalog tree: its sub-catalogs, its resources and the app's own data.
 */
public class PlatformCatalog implements Serializable {

    private String id;
    private String title;
    /**
     * The lists and exData start empty rather than null, so a new node can be walked or filled at
     * once; the setters can still store null.
     */
    private List<PlatformCatalog> children = new ArrayList<>();
    private List<PlatformResource> resources = new ArrayList<>();
    private ExData exData = new ExData();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The live list is returned, not a copy, so adding to it changes this node's tree.
     */
    public List<PlatformCatalog> getChildren() {
        return children;
    }

    public void setChildren(List<PlatformCatalog> children) {
        this.children = children;
    }

    public List<PlatformResource> getResources() {
        return resources;
    }

    public void setResources(List<PlatformResource> resources) {
        this.resources = resources;
    }

    public ExData getExData() {
        return exData;
    }

    public void setExData(ExData exData) {
        this.exData = exData;
    }
}
