package com.nd.hy.android.hermes.frame.action;

/** A piece of work, usually a server request, run off the main thread by {@link ActionExecutor}. */
public interface Action<T> {
    T execute() throws Exception;
}
