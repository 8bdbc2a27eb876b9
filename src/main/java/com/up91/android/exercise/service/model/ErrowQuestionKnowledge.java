/*
 * Describes one node of the wrong-question catalog tree as a serializable bean. It holds the
 * node's place in the tree (parentId, topParentId, level), its list state (expandAble, expanded)
 * and its counts. cloneData refreshes the node's data while keeping its place and list state.
 * Equality rests on catalogId alone, so the same node found twice compares equal.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * A catalog node of the user's wrong questions, with how many stand at each mastery level
 * (spread); error review runs over one node and moves on through nodeLevelData. Two nodes are
 * equal when their catalog ids are.
 */
public class ErrowQuestionKnowledge implements Serializable {
    private int catalogId;
    private int type;
    private String title;
    private int totalCount;
    private int parentId;
    private int topParentId;
    private int level;
    /**
     * A node built with new starts expandable and collapsed; expanded changes only through its
     * setter.
     */
    private boolean expandAble = true;
    private boolean expanded;
    /**
     * spread and the two node lists start null, and their setters keep the caller's list, not a
     * copy.
     */
    private List<Spread> spread;
    private List<ErrowQuestionKnowledge> children;
    private String nextKnowledgeTitle;
    private boolean lastKnowledge;
    private List<ErrowQuestionKnowledge> nodeLevelData;

    /** Takes over another node's values in place (the node list of this one is kept). */
    public void cloneData(ErrowQuestionKnowledge o) {
        // Tree position, level, expansion flags, children and nodeLevelData are not copied, so a
        // refreshed node keeps its place and its open or closed state. The spread list is shared
        // with o afterwards.
        catalogId = o.catalogId;
        type = o.type;
        title = o.title;
        totalCount = o.totalCount;
        spread = o.spread;
        nextKnowledgeTitle = o.nextKnowledgeTitle;
        lastKnowledge = o.lastKnowledge;
    }

    @Override
    public boolean equals(Object o) {
        // Only catalogId counts, so two nodes with different titles or counts are equal when the
        // id matches, and a list's contains or remove treats them as the same.
        return o instanceof ErrowQuestionKnowledge && ((ErrowQuestionKnowledge) o).catalogId == catalogId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps hashCode in step with equals: equal ids give equal
        // hashes.
        return catalogId;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getTopParentId() {
        return topParentId;
    }

    public void setTopParentId(int topParentId) {
        this.topParentId = topParentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpandAble() {
        return expandAble;
    }

    public void setExpandAble(boolean expandAble) {
        this.expandAble = expandAble;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<Spread> getSpread() {
        return spread;
    }

    public void setSpread(List<Spread> spread) {
        this.spread = spread;
    }

    public List<ErrowQuestionKnowledge> getChildren() {
        return children;
    }

    public void setChildren(List<ErrowQuestionKnowledge> children) {
        this.children = children;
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

    public List<ErrowQuestionKnowledge> getNodeLevelData() {
        return nodeLevelData;
    }

    public void setNodeLevelData(List<ErrowQuestionKnowledge> nodeLevelData) {
        this.nodeLevelData = nodeLevelData;
    }
}
