/*
 * ActiveAndroid model for one row of the DownloadTask table, each annotated field a column and
 * save() inherited from Model. DownloadManager updates status, progress and file size as it
 * fetches the resources and saves the row after each step.
 */
package com.nd.hy.android.download.core.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A download of one resource (type + resourceId), tagged by extraData, with its files.
 */
@Table(name = "DownloadTask")
public class DownloadTask extends Model implements Serializable {

    /**
     * Set from the clock at construction, so tasks built within the same millisecond share an id,
     * which also names the task's download folder.
     */
    @Column(name = "taskId")
    private long taskId;
    @Column(name = "type")
    private String type;
    @Column(name = "resourceId")
    private String resourceId;
    @Column(name = "title")
    private String title;
    /**
     * Starts undefined until DownloadManager sets it to waiting.
     */
    @Column(name = "status")
    private DownloadStatus status = DownloadStatus.STATUS_UNDEFINED;
    @Column(name = "progress")
    private int progress;
    @Column(name = "fileSize")
    private long fileSize;
    @Column(name = "extraData")
    private String extraData;
    @Column(name = "repositories")
    private ArrayList<ResourceRepository> repositories = new ArrayList<>();
    @Column(name = "resources")
    private ArrayList<DownloadResource> resources = new ArrayList<>();

    /**
     * Used when rows are loaded from the table.
     */
    public DownloadTask() {
    }

    public DownloadTask(String type, String resourceId, String title, String extraData) {
        this.taskId = System.currentTimeMillis();
        this.type = type;
        this.resourceId = resourceId;
        this.title = title;
        this.extraData = extraData;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public List<ResourceRepository> getRepositories() {
        return repositories;
    }

    /**
     * Returns the task's own list, so changes to it change this task.
     */
    public List<DownloadResource> getResources() {
        return resources;
    }

    public boolean isCompleted() {
        // A null status counts as not completed.
        return status != null && status.isCompleted();
    }
}
