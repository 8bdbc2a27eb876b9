/*
 * Gives plugins page access through their host cast to ReaderPlayer. The page count maps to
 * getDuration, the current page to getCurrentPosition, and gotoPageNumber to seekTo. Every
 * callback here does nothing. onBeforePageChanged answers false, the answer under which
 * ReaderFragment keeps the new page.
 */
package com.nd.hy.android.reader.plugins;

import com.nd.hy.android.plugin.frame.core.Plugin;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.ReaderPlayer;
import com.nd.hy.android.reader.core.listener.DocLoadingListener;
import com.nd.hy.android.reader.core.listener.PageChangeListener;
import com.nd.hy.android.reader.core.model.Document;

/**
 * Base of the plugins named in a reader configuration; gets the reader's loading and page events.
 * Page numbers start at 1.
 */
public class ReaderPlugin extends Plugin implements DocLoadingListener, PageChangeListener {

    public ReaderPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    public ReaderPlayer getReaderPlayer() {
        // The cast throws ClassCastException when the plugin's host is not a ReaderPlayer.
        return (ReaderPlayer) getPluginContext().getHost();
    }

    public int getPageCount() {
        return getReaderPlayer().getDuration();
    }

    public int getCurrentPageNumber() {
        return getReaderPlayer().getCurrentPosition();
    }

    /**
     * With a Reader host the pager moves, and the plugins' onBeforePageChanged can still refuse
     * the change.
     */
    public void gotoPageNumber(int pageNumber) {
        getReaderPlayer().seekTo(pageNumber);
    }

    public void onAfterDocOpen(Document document) {
    }

    @Override
    public void onDocLoadingStart() {
    }

    @Override
    public void onDocLoading(int percent) {
    }

    @Override
    public void onDocLoadingFailed(Exception exception) {
    }

    @Override
    public void onDocLoadingComplete(Document document) {
    }

    @Override
    public boolean onBeforePageChanged(int previousPageNumber, int currentPageNumber) {
        return false;
    }

    @Override
    public void onAfterPageChanged(int pageNumber) {
    }
}
