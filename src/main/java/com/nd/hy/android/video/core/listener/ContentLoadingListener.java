/*
 * Callback contract for loading a list: a start notice, then either the loaded items or the
 * exception that made loading fail.
 */
package com.nd.hy.android.video.core.listener;

import java.util.List;

/**
 * <strong>视频列表加载通知</strong>
 */
public interface ContentLoadingListener<T> {

    void onContentLoadingStart();

    void onContentLoadingComplete(List<T> data);

    void onContentLoadingFailed(Exception ex);
}
