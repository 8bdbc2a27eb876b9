/*
 * Tasks go through addTask to a one-thread scheduled executor. After each task runs, its result
 * sets or clears the volatile created flag, and a release result also cancels the heartbeat.
 * startHeartBeat schedules a repeating job on that same thread, so beats never overlap a task. The
 * job calls the native heartbeat set by setCastHBeat only while created is true.
 */
package com.gensee.heartbeat;

import com.gensee.taskret.IGSTask;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Runs every routine task, and the heartbeat, one at a time on a single worker thread, in the
 * order they were added. The heartbeat beats only between a task that created the routine
 * (result 3) and one that released it (result 4).
 */
public class GSWork {
    public static final int TASK_CREATE = 3;
    public static final int TASK_RELEASE = 4;
    private static final long HEART_BEAT_MS = 100;

    /**
     * A daemon thread, so the pool alone does not keep the process alive.
     */
    private final ScheduledExecutorService worker = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GSWork");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile boolean created;
    private volatile IHeartBeat.INativeHeartBeat castHBeat;
    private ScheduledFuture<?> heartBeat;

    public boolean addTask(final IGSTask task) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int ret = task.doTask();
                if (ret == TASK_CREATE) {
                    created = true;
                } else if (ret == TASK_RELEASE) {
                    created = false;
                    stopHeartBeat();
                }
            }
        });
        // Returns as soon as the task is queued, without waiting for it to run.
        return true;
    }

    public void setCastHBeat(IHeartBeat.INativeHeartBeat hBeat) {
        castHBeat = hBeat;
    }

    /**
     * Synchronized with stopHeartBeat. A second call while a beat is scheduled is ignored, and a
     * call after a release starts a new beat.
     */
    public synchronized void startHeartBeat() {
        if (heartBeat != null) {
            return;
        }
        // Fixed delay: the first beat runs 100 ms after start, then each beat runs 100 ms after
        // the previous one ends.
        heartBeat = worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Read once into a local so a concurrent setCastHBeat(null) cannot change it
                // between the check and the call.
                IHeartBeat.INativeHeartBeat hBeat = castHBeat;
                if (created && hBeat != null) {
                    hBeat.nativeHeartBeat();
                }
            }
        }, HEART_BEAT_MS, HEART_BEAT_MS, TimeUnit.MILLISECONDS);
    }

    private synchronized void stopHeartBeat() {
        if (heartBeat != null) {
            // This runs on the worker thread itself, so no beat is running while it is cancelled.
            heartBeat.cancel(false);
            heartBeat = null;
        }
    }
}
