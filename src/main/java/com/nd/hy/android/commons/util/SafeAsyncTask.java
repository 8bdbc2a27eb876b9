/*
 * Subclasses supply call(); execute() runs it on a shared thread pool and posts the outcome to the
 * main thread, where finish() dispatches onSuccess or onException and then onFinally.
 */
package com.nd.hy.android.commons.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs {@link #call()} on a background thread, then onSuccess or onException, and always
 * onFinally, on the main thread.
 */
public abstract class SafeAsyncTask<T> implements Callable<T> {

    /**
     * Shared by all tasks; a cached pool reuses idle threads and starts new ones as needed, so
     * tasks run in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = call();
                } catch (Exception e) {
                    error = e;
                }
                final T finalResult = result;
                final Exception finalError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(finalResult, finalError);
                    }
                });
            }
        });
    }

    private void finish(T result, Exception error) {
        try {
            if (error == null) {
                onSuccess(result);
            } else {
                onException(error);
            }
        } catch (Exception e) {
            // An exception from onSuccess, or from onException itself, is also routed to
            // onException.
            onException(e);
        } finally {
            try {
                onFinally();
            } catch (Exception e) {
                // Exceptions from onFinally go to onException too, so an override of onFinally
                // needs no catch of its own.
                onException(e);
            }
        }
    }

    protected void onSuccess(T result) throws Exception {
    }

    protected void onException(Exception e) throws RuntimeException {
        LogUtil.logException(e);
    }

    protected void onFinally() throws Exception {
    }
}
