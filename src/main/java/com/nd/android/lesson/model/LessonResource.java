package com.nd.android.lesson.model;

import com.nd.hy.android.platform.course.view.model.ExData;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.io.Serializable;

/** A resource of a chapter: a live class (type 101) or its recording, with its time and flags. */
public class LessonResource implements Serializable {

    /** The key under which the platform resource's extra data holds this resource. */
    public static final String TAG = "LessonResource";

    public enum LiveStatus {
        NOT_START, LIVING, FINISHED
    }

    private long resourceId;
    private int resourceType;
    private String title;
    private String beginTime;
    private String endTime;
    private LiveStatus liveStatus;
    private long catalogId;
    private int isFinished;
    private boolean allowPreview;
    private boolean hasBuy;
    private boolean free;
    private long mainId;
    private long currentPoint;

    public long getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getTitle() {
        return title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public LiveStatus getLiveStatus() {
        return liveStatus;
    }

    public long getCatalogId() {
        return catalogId;
    }

    /** The chapter this resource lies in (the buy page preselects it). */
    public void setCatalogId(long catalogId) {
        this.catalogId = catalogId;
    }

    /** The id the study progress of this resource is kept under. */
    public long getMainId() {
        return mainId;
    }

    /** The furthest point (page, or second) studied so far. */
    public long getCurrentPoint() {
        return currentPoint;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public boolean isAllowPreview() {
        return allowPreview;
    }

    public void setAllowPreview(boolean allowPreview) {
        this.allowPreview = allowPreview;
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /** The platform's resource type name: 2 is a document, 3 an exercise, 4 a paper; live classes, recordings and videos are videos. */
    public String convertType() {
        return platformType().name();
    }

    private com.nd.hy.android.platform.course.view.model.ResourceType platformType() {
        switch (resourceType) {
            case 2:
                return com.nd.hy.android.platform.course.view.model.ResourceType.DOCUMENT;
            case 3:
                return com.nd.hy.android.platform.course.view.model.ResourceType.EXERCISE;
            case 4:
                return com.nd.hy.android.platform.course.view.model.ResourceType.PAPER;
            default:
                return com.nd.hy.android.platform.course.view.model.ResourceType.VIDEO;
        }
    }

    /** The platform form of this resource, carrying this one in its extra data under TAG. */
    public PlatformResource convertToPlatform(int position) {
        PlatformResource resource = new PlatformResource();
        resource.setResourceId(String.valueOf(resourceId));
        resource.setTitle(title);
        resource.setType(platformType());
        ExData exData = new ExData();
        exData.put(TAG, this);
        resource.setExData(exData);
        return resource;
    }
}
