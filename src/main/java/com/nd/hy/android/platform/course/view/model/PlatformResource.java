/*
 * A serializable resource, so it can travel in a Bundle (the player dialog stores it under
 * "resource") and in a player's state, where CoursePlayer puts it under this class's simple name.
 */
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;

/**
 * One resource of a course (video, document, exercise, paper) as the players open it.
 */
public class PlatformResource implements Serializable {

    private ResourceType type;
    private String resourceId;
    private String title;
    private boolean hasNextResource;
    /**
     * Starts as an empty ExData, so callers can put or read keys without a null check unless
     * setExData stores null.
     */
    private ExData exData = new ExData();

    public ResourceType getType() {
        return type;
    }

    public void setType(ResourceType type) {
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHasNextResource() {
        return hasNextResource;
    }

    public void setHasNextResource(boolean hasNextResource) {
        this.hasNextResource = hasNextResource;
    }

    public ExData getExData() {
        return exData;
    }

    public void setExData(ExData exData) {
        this.exData = exData;
    }
}
