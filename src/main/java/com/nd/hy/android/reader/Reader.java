/*
 * Connects one host screen's document, its loading and its page position to the plugins. start()
 * commits a ReaderFragment into the container. Once its view exists, onViewCreated starts the
 * plugins and sets started. setDocumentProvider forwards the provider's loading events, and on
 * completion it stores the document on the main thread. Whichever comes second, view creation or
 * load completion, calls openDocument, which gives the fragment the document and the saved page.
 * The fragment reports page moves back through onBeforePageChanged and onAfterPageChanged, and the
 * current page is kept in the state bundle under KEY_PAGE.
 */
package com.nd.hy.android.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.core.listener.DocLoadingForwarder;
import com.nd.hy.android.reader.core.listener.DocLoadingListener;
import com.nd.hy.android.reader.core.model.Document;

/**
 * A document reader placed in a container view of the host's screen, with the plugins of its
 * configuration over the pages. start() shows it; a DocumentProvider gives it its document. Loading
 * and page events reach the plugins through the PluginDispatcher of the reader's id.
 */
public class Reader extends PluginApplication implements ReaderPlayer {

    /**
     * Key of the current page in the state bundle. openDocument reads it to reopen at that page,
     * or at 1 when it is absent, and onAfterPageChanged rewrites it on each move.
     */
    private static final String KEY_PAGE = "reader_page_number";

    private final int containerId;
    private final ReaderCallback<?> callback;
    private final boolean rotatable;
    private final boolean autoStart;
    /**
     * Bound to the main looper so that a load completion, reported on whatever thread the provider
     * uses, is applied on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ReaderFragment fragment;
    private Document document;
    private Bundle state = new Bundle();
    private boolean started;
    private boolean toolBarVisible = true;

    private Reader(Builder builder) {
        super(builder.configuration.getConfigPath());
        this.containerId = builder.containerId;
        this.callback = builder.callback;
        this.rotatable = builder.rotatable;
        this.autoStart = builder.autoStart;
        // Registers the dispatcher under this reader's host name, the key that every later
        // getInstance call here uses.
        PluginDispatcher.createInstance(getHostName());
    }

    public void setApplicationListener(Listener listener) {
        pluginInfo.addApplicationListener(listener);
    }

    /**
     * Takes the bundle as the reader's state (its values win over the ones already held) and keeps
     * writing the current page into it; plugins find it in getArguments and getBundle.
     */
    public void setState(Bundle state) {
        // Example: the reader holds {page 4, a} and is given {a', b}. merged is {page 4, a', b},
        // which is written back into the given bundle, and that bundle then replaces the held one,
        // so the page survives unless the caller's bundle sets its own.
        Bundle merged = new Bundle(this.state);
        merged.putAll(state);
        state.putAll(merged);
        this.state = state;
        pluginInfo.setArguments(state);
    }

    public void start() {
        fragment = new ReaderFragment();
        fragment.setReader(this);
        getFragmentManager().beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
    }

    void onViewCreated(ViewGroup root) {
        pluginInfo.setRootView(root);
        // Full screen when the builder asked for it or the host already is, otherwise normal.
        pluginInfo.setMode(autoStart || callback.isFullScreen() ? Mode.FULL_SCREEN : Mode.NORMAL, false);
        // Set before the document check so that a load finishing from here on opens the document
        // itself.
        started = true;
        pluginInfo.start(0);
        // The document arrived before the view, and the load-complete runnable skipped opening it
        // because started was still false.
        if (document != null) {
            openDocument();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setDocumentProvider(DocumentProvider provider) {
        final DocLoadingForwarder forwarder = new DocLoadingForwarder(getHostName());
        provider.loadDocument(new DocLoadingListener() {
            @Override
            public void onDocLoadingStart() {
                forwarder.onDocLoadingStart();
            }

            @Override
            public void onDocLoading(int percent) {
                forwarder.onDocLoading(percent);
            }

            @Override
            public void onDocLoadingFailed(Exception exception) {
                forwarder.onDocLoadingFailed(exception);
            }

            @Override
            public void onDocLoadingComplete(final Document loaded) {
                // Posted rather than run in place, because document, started and the fragment are
                // read on the main thread and openDocument moves the pager.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        document = loaded;
                        forwarder.onDocLoadingComplete(loaded);
                        if (started) {
                            openDocument();
                        }
                    }
                });
            }
        });
    }

    private void openDocument() {
        PluginDispatcher dispatcher = PluginDispatcher.getInstance(getHostName());
        try {
            // The saved page may be out of range and the fragment clamps it, e.g. 7 for a 5-page
            // document becomes 5.
            fragment.setDocument(document, state.getInt(KEY_PAGE, 1));
        } catch (java.io.IOException | RuntimeException e) {
            // unreadable file, or a protected PDF (SecurityException)
            dispatcher.onDocLoadingFailed(e);
            // On failure the plugins get no open event, no ready event and no first page.
            return;
        }
        dispatcher.dispatchAfterDocOpen(document);
        dispatcher.onDocReady();
        // Reports the page actually shown, so plugins get a first page event and KEY_PAGE holds
        // the clamped value.
        onAfterPageChanged(fragment.getPageNumber());
    }

    public Document getDocument() {
        return document;
    }

    boolean onBeforePageChanged(int oldPage, int newPage) {
        // True means refuse, and ReaderFragment then puts the pager back on oldPage.
        return PluginDispatcher.getInstance(getHostName()).onBeforePageChanged(oldPage, newPage);
    }

    void onAfterPageChanged(int page) {
        state.putInt(KEY_PAGE, page);
        PluginDispatcher.getInstance(getHostName()).onAfterPageChanged(page);
    }

    void onTap(MotionEvent e) {
        PluginDispatcher dispatcher = PluginDispatcher.getInstance(getHostName());
        dispatcher.onGestureSingleTapUp(e);
        // The toolbar starts visible, so the first tap reports false.
        toolBarVisible = !toolBarVisible;
        dispatcher.onToolBarStateChanged(toolBarVisible);
    }

    /**
     * Told to the callback; a rotatable reader also goes full screen in landscape.
     */
    void onOrientationChanged(boolean landscape) {
        callback.onOrientationChanged(landscape);
        if (rotatable) {
            onPlayerFullScreenChanged(landscape);
        }
    }

    /**
     * Asks the host to close the reader (ReaderCallback.onClose).
     */
    public void close() {
        callback.onClose(this);
    }

    public void destroy() {
        // Cleared first so that a load completing after destroy still stores the document but no
        // longer opens it.
        started = false;
        pluginInfo.stop();
        FragmentManager fm = getFragmentManager();
        // The host's manager may be missing or already destroyed when its screen closes first, and
        // removal is then skipped.
        if (fragment != null && fm != null && !fm.isDestroyed()) {
            fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        fragment = null;
    }

    @Override
    public int getCurrentPosition() {
        // Page number and count are 0 before start, after destroy, and while no document is set.
        return fragment == null ? 0 : fragment.getPageNumber();
    }

    @Override
    public int getDuration() {
        return fragment == null ? 0 : fragment.getPageCount();
    }

    @Override
    public void seekTo(int position) {
        // Needs start() and no destroy() since. The move goes through the pager, so plugins can
        // still refuse it.
        fragment.gotoPage(position);
    }

    @Override
    public Bundle getBundle() {
        // The live bundle, including KEY_PAGE.
        return state;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return callback.getFragmentManager();
    }

    @Override
    public Context getContext() {
        return callback.getContext();
    }

    @Override
    public void onPlayerFullScreenChanged(boolean isFullScreen) {
        pluginInfo.setMode(isFullScreen ? Mode.FULL_SCREEN : Mode.NORMAL, true);
    }

    @Override
    public void goBack() {
        close();
    }

    /**
     * configuration must be set, since the Reader constructor reads its path and throws
     * NullPointerException without it. callback is used from the first view onward.
     */
    public static class Builder {

        private int containerId;
        private ReaderCallback<?> callback;
        private ReaderConfiguration configuration;
        private boolean rotatable;
        private boolean autoStart;

        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder setCallback(ReaderCallback<?> callback) {
            this.callback = callback;
            return this;
        }

        public Builder setConfiguration(ReaderConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        /**
         * Whether turning the device switches the reader between normal and full screen.
         */
        public Builder setRotatable(boolean rotatable) {
            this.rotatable = rotatable;
            return this;
        }

        /**
         * Whether the reader starts in full screen.
         */
        public Builder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Reader build() {
            return new Reader(this);
        }
    }
}
