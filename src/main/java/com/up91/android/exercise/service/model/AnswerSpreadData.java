/*
 * Carries one catalog node's answer statistics as a serializable bean, linked two ways to other
 * nodes: children holds the nodes below it, and nodeLevelData is the list walked to move on.
 * cloneData lets a caller refresh a node it already holds with newer values while leaving both
 * links in place. Apart from cloneData, the class only stores and returns values, with no checks.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * A catalog node of the question bank with the user's answer statistics; brush practice runs
 * over one node and moves on through nodeLevelData.
 */
public class AnswerSpreadData implements Serializable {
    private int catalogId;
    private int bankId;
    private String title;
    /** 1: counts come from this session's answers; 2: they move by one per answer. */
    private int answerModle;
    /**
     * Setters take any int. Nothing here keeps answerRightCount at or below answerCount, or
     * answerCount at or below totalCount, and a node built with new has totalCount 0, so a reader
     * that divides by it must handle zero.
     */
    private int answerCount;
    private int answerRightCount;
    private int totalCount;
    private int smartErrorCount;
    private int markcount;
    private int notecount;
    private boolean preview;
    private String openTimeUnit;
    private String nextKnowledgeTitle;
    private boolean lastKnowledge;
    /**
     * Both lists start null, not empty, on a node built with new, and their setters keep the
     * caller's list rather than a copy.
     */
    private List<AnswerSpreadData> nodeLevelData;
    private List<AnswerSpreadData> children;

    /** Takes over another node's values in place (the node list of this one is kept). */
    public void cloneData(AnswerSpreadData o) {
        // Only these fourteen fields are copied, so children stays as it was, just like
        // nodeLevelData. Strings are shared with o, and a null o throws a NullPointerException on
        // the first read.
        catalogId = o.catalogId;
        bankId = o.bankId;
        title = o.title;
        answerModle = o.answerModle;
        answerCount = o.answerCount;
        answerRightCount = o.answerRightCount;
        totalCount = o.totalCount;
        smartErrorCount = o.smartErrorCount;
        markcount = o.markcount;
        notecount = o.notecount;
        preview = o.preview;
        openTimeUnit = o.openTimeUnit;
        nextKnowledgeTitle = o.nextKnowledgeTitle;
        lastKnowledge = o.lastKnowledge;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAnswerModle() {
        return answerModle;
    }

    public void setAnswerModle(int answerModle) {
        this.answerModle = answerModle;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getAnswerRightCount() {
        return answerRightCount;
    }

    public void setAnswerRightCount(int answerRightCount) {
        this.answerRightCount = answerRightCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSmartErrorCount() {
        return smartErrorCount;
    }

    public void setSmartErrorCount(int smartErrorCount) {
        this.smartErrorCount = smartErrorCount;
    }

    public int getMarkcount() {
        return markcount;
    }

    public void setMarkcount(int markcount) {
        this.markcount = markcount;
    }

    public int getNotecount() {
        return notecount;
    }

    public void setNotecount(int notecount) {
        this.notecount = notecount;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public String getOpenTimeUnit() {
        return openTimeUnit;
    }

    public void setOpenTimeUnit(String openTimeUnit) {
        this.openTimeUnit = openTimeUnit;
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

    /**
     * Returns the stored list itself, so changes made through it show in this node.
     */
    public List<AnswerSpreadData> getNodeLevelData() {
        return nodeLevelData;
    }

    public void setNodeLevelData(List<AnswerSpreadData> nodeLevelData) {
        this.nodeLevelData = nodeLevelData;
    }

    public List<AnswerSpreadData> getChildren() {
        return children;
    }

    public void setChildren(List<AnswerSpreadData> children) {
        this.children = children;
    }
}
