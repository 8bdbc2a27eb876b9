package com.nd.hy.android.hermes.frame.loader;

/** Receives a loader's data each time it is (re)loaded. */
public interface IUpdateListener<T> {
    void onUpdate(T data);
}
