/*
 * Holds a process-wide instance created by init, a map of handler objects by resource type, and a
 * single worker thread. download marks the task waiting, then on that thread fetches each resource
 * over HTTP into a per-task folder, saving the task after each file. Progress, completion and
 * failure are posted to the listener through a main-looper handler.
 */
package com.nd.hy.android.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's download service: keeps the handler that builds tasks for each resource type, and
 * downloads a task's files one after another into the app's files, telling a listener (on the main
 * thread) and keeping the task's state in the database.
 */
public class DownloadManager {

    /**
     * Null until init runs.
     */
    private static DownloadManager sInstance;

    private final Context context;
    /**
     * Values are untyped; registering a type again replaces the earlier handler.
     */
    private final Map<String, Object> handlers = new HashMap<>();
    /**
     * One thread, so queued downloads run one at a time in the order download was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        sInstance = new DownloadManager(context.getApplicationContext());
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public void registerHandler(String type, Object handler) {
        handlers.put(type, handler);
    }

    public Object getHandler(String type) {
        return handlers.get(type);
    }

    public void download(final DownloadTask task, final DownloadListener listener) {
        // Saved before queueing, so the stored task shows as waiting while earlier downloads still
        // run.
        task.setStatus(DownloadStatus.STATUS_WAITING);
        task.save();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(context.getFilesDir(), "downloads/" + task.getTaskId());
                    dir.mkdirs();
                    task.setStatus(DownloadStatus.STATUS_DOWNLOADING);
                    int done = 0;
                    // Reset because the size is summed from the bytes of each file fetched below.
                    task.setFileSize(0);
                    for (DownloadResource resource : task.getResources()) {
                        File file = new File(dir, done + "_" + new File(new URL(resource.getUri()).getPath()).getName());
                        task.setFileSize(task.getFileSize() + fetch(resource.getUri(), file));
                        resource.setLocalPath(file.getAbsolutePath());
                        // Integer percent after counting this file: with three resources the
                        // listener hears 33, 66, then 100; with none the loop is skipped and the
                        // task completes at once.
                        final int percent = ++done * 100 / task.getResources().size();
                        task.setProgress(percent);
                        task.save();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadProgress(task.getTaskId(), percent);
                            }
                        });
                    }
                    task.setStatus(DownloadStatus.STATUS_COMPLETED);
                    task.save();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete(task.getTaskId());
                        }
                    });
                } catch (final Exception e) {
                    // Any failure stops the remaining resources; files already fetched stay, and a
                    // null message is reported as "null".
                    task.setStatus(DownloadStatus.STATUS_ERROR);
                    task.save();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(task.getTaskId(), new DownloadError(String.valueOf(e.getMessage())));
                        }
                    });
                }
            }
        });
    }

    private static long fetch(String uri, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        int code = connection.getResponseCode();
        // Any status but 200, such as 206 or 404, fails the whole download after the error stream
        // is closed.
        if (code != HttpURLConnection.HTTP_OK) {
            InputStream error = connection.getErrorStream();
            if (error != null) {
                error.close();
            }
            connection.disconnect();
            throw new Exception("HTTP " + code + " " + uri);
        }
        long size = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Counts the bytes written, which is the size returned and added to the task's file
            // size.
            for (int n; (n = in.read(buffer)) > 0; size += n) {
                out.write(buffer, 0, n);
            }
        }
        return size;
    }
}
