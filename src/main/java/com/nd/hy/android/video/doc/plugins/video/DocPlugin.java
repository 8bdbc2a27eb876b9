/*
 * Keeps the document page in step with the video. open loads a document through the DocParser,
 * then on the main thread stores it in the app's DocSession, starts a half-second ticker and
 * reports the session's display mode. Each tick maps the video position to a page through seekTo.
 * There the app's DocPluginDispatcher may veto the change; otherwise the page is drawn into the
 * bound image view. onAppDestroy stops the ticker and drops any load that finishes afterwards.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.DocParser;
import com.nd.hy.android.reader.ReaderFragment;
import com.nd.hy.android.reader.ReaderPlayer;
import com.nd.hy.android.reader.core.listener.DocLoadingListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.Page;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.doc.DocPluginDispatcher;
import com.nd.hy.android.video.doc.DocSession;
import com.nd.hy.android.video.doc.model.VideoDocPage;

/**
 * Shows the document that goes with the video (configured with id "@+id/video_doc"), following
 * the video: page n is shown from its VideoDocPage duration (seconds into the video) on. As a
 * ReaderPlayer it counts in milliseconds of the video.
 */
public class DocPlugin extends VideoPlugin implements ReaderPlayer {

    /**
     * Milliseconds between page syncs.
     */
    private static final int TICK = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * First runs right after a document loads, then posts itself again every TICK ms until
     * onAppDestroy clears the handler; seekTo needs the document, which is set before the first
     * run.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            seekTo((int) getTime());
            handler.postDelayed(this, TICK);
        }
    };
    private ImageView pageView;
    private Document document;
    private int pageNumber;
    private int loadGeneration;

    public DocPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        pageView = (ImageView) view.findViewById(R.id.iv_video_doc_page);
        showPage();
    }

    /**
     * Loads the document; once it is there it follows the video and the layout shows it.
     */
    public void open(DocParser docParser) {
        // Captured now and compared when the document arrives: onAppDestroy raises loadGeneration,
        // so a load that finishes after it is ignored.
        final int generation = loadGeneration;
        docParser.loadDocument(new DocLoadingListener() {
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
            public void onDocLoadingComplete(final Document loaded) {
                // Whatever thread the parser calls back on, the document, the session and the
                // ticker are set up on the main looper, which is also where the ticker runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) {
                            return;
                        }
                        document = loaded;
                        // Reset so that the first tick finds a different page, then draws and
                        // announces it, unless the document has no pages.
                        pageNumber = 0;
                        DocSession session = DocSession.getInstance(getAppId());
                        session.setDocument(loaded);
                        ticker.run();
                        DocPluginDispatcher.getInstance(getAppId()).onDisplayModeChanged(session.getDisplayMode());
                    }
                });
            }
        });
    }

    /**
     * Null until a document is open.
     */
    public ReaderPlayer getReaderPlayer() {
        return document == null ? null : this;
    }

    /**
     * The page shown (from 1; 0 before the document is open).
     */
    public int getCurrentPageNumber() {
        return pageNumber;
    }

    /**
     * The video's playback time (ms).
     */
    public long getTime() {
        return getVideoPlayer().getCurrentPosition();
    }

    @Override
    public int getCurrentPosition() {
        return (int) getTime();
    }

    @Override
    public int getDuration() {
        return (int) getVideoPlayer().getDuration();
    }

    /**
     * Shows the page of that time (ms), unless a plugin holds the page change back.
     */
    @Override
    public void seekTo(int time) {
        // Starts at page 1, or 0 for an empty document, and ends on the last page whose start in
        // seconds times 1000 is at or before the time. Pages that are not VideoDocPage, or that
        // have no duration, never win. With starts of 0, 30 and 90 s and a time of 45000, the
        // result is page 2.
        int page = Math.min(1, document.getPageList().size());
        for (int i = 0; i < document.getPageList().size(); i++) {
            Page p = document.getPageList().get(i);
            Integer start = p instanceof VideoDocPage ? ((VideoDocPage) p).getDuration() : null;
            if (start != null && start * 1000L <= time) {
                page = i + 1;
            }
        }
        DocPluginDispatcher dispatcher = DocPluginDispatcher.getInstance(getAppId());
        // A veto leaves pageNumber unchanged, so the next tick asks again for the same change.
        if (page != pageNumber && !dispatcher.onBeforePageChanged(pageNumber, page)) {
            pageNumber = page;
            showPage();
            dispatcher.onAfterPageChanged(page);
        }
    }

    private void showPage() {
        // Called from both onBindView and seekTo, so the page appears whichever of the view and
        // the document arrives second; page numbers start at 1, hence the minus one.
        if (pageView != null && document != null && pageNumber > 0) {
            ReaderFragment.showImagePage(pageView, document, document.getPageList().get(pageNumber - 1));
        }
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return getVideoPlayer().getFragmentManager();
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        // also a loaded document not yet shown
        loadGeneration++;
        // A null token removes every pending runnable of this handler: the ticker and any queued
        // load completion.
        handler.removeCallbacksAndMessages(null);
    }
}
