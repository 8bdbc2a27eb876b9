/*
 * Plain holder for one ad entry's four string fields, with no logic or checks. Each getter returns
 * exactly what its setter last stored, and a field never set stays null, so code that shows the
 * title, picture or link must handle null.
 */
package com.up91.android.exercise.service.model.ad;

/** A third-party ad: the course it advertises, its title, picture and link. */
public class AdDisplayData {
    private String id;
    private String title;
    private String picUrl;
    private String linkUrl;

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
