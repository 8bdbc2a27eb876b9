/*
 * Caches resource download status in two concurrent maps: a key built from resource type and id
 * points to a download task id, and that task id points to its status. A lookup that misses the
 * first map falls back to JsonMapperHolder.getDownloadTask and fills both maps. Other code updates
 * or drops statuses by task id, and clearAll empties both maps.
 */
package com.nd.hy.android.platform.course.view.content.status;

import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:
 * <p>资源状态提供者</p>
 */

public enum ResourceStatusProvider {
    /**
     * Single shared instance, so both maps live as long as the process unless clearAll is called.
     */
    INSTANCE;

    // <资源类型_资源ID, 任务ID>
    private final Map<String, Long> resourceDownloadTaskMap = new ConcurrentHashMap<>();
    // <任务ID, 下载状态信息>
    private final Map<Long, ResourceDownloadStatus> resourceDownloadStatusMap = new ConcurrentHashMap<>();

    ResourceStatusProvider() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public synchronized void clearAll() {
        resourceDownloadTaskMap.clear();
        resourceDownloadStatusMap.clear();
    }

    public ResourceDownloadStatus getDownloadStatus(ResourceType resourceType, String resourceId) {
        // Once a key maps to a task id, the fallback is skipped; removeDownloadStatus drops
        // that mapping, so the task is reloaded on the next lookup.
        Long taskId = resourceDownloadTaskMap.get(genResourceKey(resourceType, resourceId));
        ResourceDownloadStatus status = null;
        if (taskId != null) {
            status = resourceDownloadStatusMap.get(taskId);
        } else {
            DownloadTask task = JsonMapperHolder.getDownloadTask(resourceType, resourceId);
            if (task != null) {
                resourceDownloadTaskMap.put(genResourceKey(resourceType, resourceId), task.getTaskId());
                resourceDownloadStatusMap.put(task.getTaskId(), new ResourceDownloadStatus(task.getStatus(), task.getProgress(), task.getFileSize()));
                status = resourceDownloadStatusMap.get(task.getTaskId());
            }
        }
        return status;
    }

    public void putDownloadStatus(long taskId, ResourceDownloadStatus status) {
        resourceDownloadStatusMap.put(taskId, status);
    }

    public void removeDownloadStatus(long taskId) {
        resourceDownloadStatusMap.remove(taskId);
        resourceDownloadTaskMap.values().removeAll(Collections.singleton(taskId));
    }

    private static String genResourceKey(ResourceType type, String id) {
        // A null type or id gives a null key, which ConcurrentHashMap rejects with a
        // NullPointerException in getDownloadStatus.
        return (type != null && id != null) ? String.format("%s_%s", type.name(), id) : null;
    }

}
