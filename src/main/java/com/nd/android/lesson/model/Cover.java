/*
 * A serializable course cover picture, holding its URL and id, exposed through getters only.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/** A course cover picture. */
public class Cover implements Serializable {

    private String url;
    private long id;

    public String getUrl() {
        return url;
    }

    public long getId() {
        return id;
    }
}
