/*
 * Runs each Action on a shared thread pool and posts its result or failure through a main-looper
 * Handler, so callbacks run on the main thread. An exception thrown by execute reaches the
 * callback as a RequestError holding the exception's message. The overload that takes a fragment
 * wraps the callback so that an outcome arriving after the fragment has left its activity is
 * dropped.
 */
package com.nd.hy.android.hermes.frame.action;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs actions on a background thread and hands their outcome to the callback on the main thread. */
public final class ActionExecutor {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so many actions can run at
     * once, with no order among them.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ActionExecutor() {
    }

    /** As {@link #post(Action, RequestCallback)}, with the outcome dropped once the fragment has left its activity. */
    public static <T> void post(final Action<T> action, final RequestCallback<T> callback,
                                final android.support.v4.app.Fragment owner) {
        post(action, callback == null ? null : new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // isAdded is checked on the main thread when the outcome arrives, not when the
                // action was posted.
                if (owner.isAdded()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(RequestError error) {
                if (owner.isAdded()) {
                    callback.onFail(error);
                }
            }
        });
    }

    public static <T> void post(final Action<T> action, final RequestCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = action.execute();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback still lets the action run; only the delivery is
                            // skipped.
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(new RequestCallback.RequestError(e.getMessage()));
                            }
                        }
                    });
                }
            }
        });
    }
}
