/*
 * Passes each document-loading callback to the PluginDispatcher registered under its docId,
 * looking the dispatcher up on every call instead of keeping it. PluginDispatcher.createInstance
 * must have run for that id first; otherwise the lookup returns null and the call throws
 * NullPointerException.
 */
package com.nd.hy.android.reader.core.listener;

import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.sdp.imapp.fix.Hack;

/**
 * @Description 文档加载监听转发器
 */
public class DocLoadingForwarder implements DocLoadingListener {

    /**
     * The only value kept; a dispatcher re-created for this id is picked up on the next callback.
     */
    private String docId;

    public DocLoadingForwarder(String docId) {
        this.docId = docId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public void onDocLoadingStart() {
        PluginDispatcher.getInstance(docId).onDocLoadingStart();
    }

    @Override public void onDocLoading(int percent) {
        PluginDispatcher.getInstance(docId).onDocLoading(percent);
    }

    @Override public void onDocLoadingFailed(Exception exception) {
        PluginDispatcher.getInstance(docId).onDocLoadingFailed(exception);
    }

    @Override public void onDocLoadingComplete(Document document) {
        PluginDispatcher.getInstance(docId).onDocLoadingComplete(document);
    }
}
