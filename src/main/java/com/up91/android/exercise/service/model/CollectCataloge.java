package com.up91.android.exercise.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * A catalog node of the user's favourite questions in one category (markResult); collected
 * practice runs over one node and moves on through nodeLevelData.
 */
public class CollectCataloge implements Serializable {
    private int catalogId;
    private int markResult;
    private String title;
    private String nextKnowledgeTitle;
    private boolean lastKnowledge;
    private List<CollectCataloge> nodeLevelData;

    /** Takes over another node's values in place (the node list of this one is kept). */
    public void cloneData(CollectCataloge o) {
        catalogId = o.catalogId;
        markResult = o.markResult;
        title = o.title;
        nextKnowledgeTitle = o.nextKnowledgeTitle;
        lastKnowledge = o.lastKnowledge;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getMarkResult() {
        return markResult;
    }

    public void setMarkResult(int markResult) {
        this.markResult = markResult;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNextKnowledgeTitle() {
        return nextKnowledgeTitle;
    }

    public void setNextKnowledgeTitle(String nextKnowledgeTitle) {
        this.nextKnowledgeTitle = nextKnowledgeTitle;
    }

    public boolean isLastKnowledge() {
        return lastKnowledge;
    }

    public void setLastKnowledge(boolean lastKnowledge) {
        this.lastKnowledge = lastKnowledge;
    }

    public List<CollectCataloge> getNodeLevelData() {
        return nodeLevelData;
    }

    public void setNodeLevelData(List<CollectCataloge> nodeLevelData) {
        this.nodeLevelData = nodeLevelData;
    }
}
