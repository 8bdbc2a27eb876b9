package com.nd.hy.android.reader.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A document for the reader: a PDF file (docUri is its local path) or a list of page images
 * (page urls, relative to docUri unless absolute).
 */
public class Document implements Serializable {

    private final String title;
    private String id;
    private String docUri;
    private Type docType;
    private final List<Page> pageList = new ArrayList<>();

    public Document(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocUri() {
        return docUri;
    }

    public void setDocUri(String docUri) {
        this.docUri = docUri;
    }

    public Type getDocType() {
        return docType;
    }

    public void setDocType(Type docType) {
        this.docType = docType;
    }

    public void addPage(Page page) {
        pageList.add(page);
    }

    public List<Page> getPageList() {
        return pageList;
    }

    public enum Type {
        PDF, IMAGE
    }
}
