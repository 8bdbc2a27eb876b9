/*
 * Document-loading callbacks: start, progress percent, then either failure with its exception or
 * completion with the loaded Document.
 */
package com.nd.hy.android.reader.core.listener;

import com.nd.hy.android.reader.core.model.Document;

/**
 * 文档加载监听器
 */
public interface DocLoadingListener {

    void onDocLoadingStart();

    void onDocLoading(int percent);

    void onDocLoadingFailed(Exception exception);

    void onDocLoadingComplete(Document document);
}
