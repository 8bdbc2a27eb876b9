/*
 * Holds one page's image url and its number. Pages that the reader appends for a PDF get only a
 * number.
 */
package com.nd.hy.android.reader.core.model;

import java.io.Serializable;

/**
 * One page of a Document.
 */
public class Page implements Serializable {

    private String pageUrl;
    private int number;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
