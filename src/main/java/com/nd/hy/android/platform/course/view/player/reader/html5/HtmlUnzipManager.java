/*
 * Shares unzip work between readers. load starts one UnzipThread per zip path and records every
 * caller for that path as a weak listener, so repeated requests for the same file join the running
 * extraction. The thread's result callbacks are posted to the main looper. There the file is
 * released, the task and listener list are removed, and each listener that is still reachable is
 * notified.
 */
package com.nd.hy.android.platform.course.view.player.reader.html5;

import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.platform.course.view.player.PlayerResourceHelper;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HtmlUnzipManager implements UnzipThread.UnzipCallback {

    private static HtmlUnzipManager     instance;
    /**
     * Running extractions keyed by zip path; an entry stays until its result has been handled on
     * the main thread.
     */
    private static Map<String, UnzipThread> unzipTasks;
    /**
     * Callers waiting on each zip path, held weakly so that a slow extraction does not keep a
     * finished caller reachable.
     */
    private static Map<String, List<WeakReference<ReaderLoadCallback>>> listeners;

    public HtmlUnzipManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static HtmlUnzipManager getInstance() {

        // The static maps are created together with the instance, so isUnzipping and load depend
        // on getInstance having been called first.
        if (instance == null) {
            instance = new HtmlUnzipManager();
            unzipTasks = new ConcurrentHashMap<>();
            listeners = new ConcurrentHashMap<>();
        }
        return instance;
    }

    /**
     * 是否解压中
     */
    public boolean isUnzipping(String path) {

        // Stays true after the thread finishes until the posted result runs, so a load in that
        // window joins the existing listener list and is still notified.
        return unzipTasks.containsKey(path);
    }

    /**
     * 加载
     */
    public void load(String path, ReaderLoadCallback callback) {

        // The first call for a path creates the task and the listener list and starts the thread;
        // later calls only append their listener.
        if (!isUnzipping(path)) {
            UnzipThread unzipThread = new UnzipThread(path, this);
            unzipTasks.put(path, unzipThread);
            List<WeakReference<ReaderLoadCallback>> list = new ArrayList<WeakReference<ReaderLoadCallback>>();
            WeakReference<ReaderLoadCallback> reference = new WeakReference<ReaderLoadCallback>(callback);
            list.add(reference);
            listeners.put(path, list);
            unzipThread.start();
        } else {
            WeakReference<ReaderLoadCallback> reference = new WeakReference<ReaderLoadCallback>(callback);
            listeners.get(path).add(reference);
        }
    }

    @Override
    public void onUnzipSuccess(final String zipPath, final String unzipDir) {

        // Posted to the main looper, so listeners run on the UI thread and the maps are cleaned up
        // there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {

                PlayerResourceHelper.releaseFile(zipPath);
                unzipTasks.remove(zipPath);
                List<WeakReference<ReaderLoadCallback>> callbacks = listeners.get(zipPath);
                for (WeakReference<ReaderLoadCallback> item : callbacks) {
                    // Listeners that have already been collected are skipped silently.
                    if (item != null && item.get() != null) {
                        item.get().onDirectoryReady(unzipDir);
                    }
                }
                // Removed after notifying, so the next load for this path starts a new thread;
                // that thread finds the "ok" marker and skips extraction.
                listeners.remove(zipPath);
            }
        });
    }

    @Override
    public void onUnzipFailed(final String zipPath, final Exception ex) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {

                // Does the same cleanup as onUnzipSuccess, but listeners receive onLoadFailed with
                // the worker's exception.
                PlayerResourceHelper.releaseFile(zipPath);
                unzipTasks.remove(zipPath);
                List<WeakReference<ReaderLoadCallback>> callbacks = listeners.get(zipPath);
                for (WeakReference<ReaderLoadCallback> item : callbacks) {
                    if (item != null && item.get() != null) {
                        item.get().onLoadFailed(ex);
                    }
                }
                listeners.remove(zipPath);
            }
        });
    }
}
