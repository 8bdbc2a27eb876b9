package com.nd.hy.android.reader;

import com.nd.hy.android.reader.core.listener.DocLoadingListener;

/**
 * Produces a Document and reports it, and the loading before it, to the listener.
 */
public interface DocParser {

    void loadDocument(DocLoadingListener listener);
}
