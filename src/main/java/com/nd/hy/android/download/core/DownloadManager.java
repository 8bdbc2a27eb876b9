package com.nd.hy.android.download.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's download service: holds the handler that builds tasks for each resource type.
 */
public class DownloadManager {

    private static DownloadManager sInstance;

    private final Map<String, Object> handlers = new HashMap<>();

    public static void init(Context context) {
        sInstance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public void registerHandler(String type, Object handler) {
        handlers.put(type, handler);
    }
}
