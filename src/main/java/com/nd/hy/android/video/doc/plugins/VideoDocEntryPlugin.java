/*
 * Lays out the video, document, page-number and overlay frames according to the current
 * VideoDisplayMode. Its constructor builds the app's DocSession and registers its
 * DocPluginDispatcher, so it must be created before anything asks those classes for this app's
 * instance. A display mode that arrives before onCreated is stored and applied once the frames are
 * found, while framework mode changes re-read the mode from the session. Toolbar visibility sets
 * the video frame's bottom margin, and the session is released when the app is destroyed.
 */
package com.nd.hy.android.video.doc.plugins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.core.listener.ToolBarListener;
import com.nd.hy.android.video.doc.DocPluginDispatcher;
import com.nd.hy.android.video.doc.DocSession;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.listener.DisplayModeListener;
import com.nd.hy.android.video.doc.model.VideoDisplayMode;
import com.nd.hy.android.video.doc.widget.SizeFrameLayout;
import com.nd.hy.android.video.engine.model.PlayError;
import com.nd.hy.android.video.plugins.entry.EntryPlugin;
import com.nd.sdp.imapp.fix.Hack;

public class VideoDocEntryPlugin extends EntryPlugin implements ToolBarListener, DisplayModeListener {
    /**
     * Starts true, so in full screen the first layout leaves room for the control bar until a
     * toolbar event says otherwise.
     */
    private boolean mToolBarIsVisible = true;
    private SizeFrameLayout mFrVideo;
    private SizeFrameLayout mFrDoc;
    private SizeFrameLayout mFrPageNumber;
    /**
     * Only the latest mode requested before view creation is kept, and onCreated applies it once.
     */
    private VideoDisplayMode mVideoDisplayMode;
    private FrameLayout mFrOverLay;
    private boolean isViewCreated = false;

    public VideoDocEntryPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
        new DocSession.Builder(getAppId()).build();
        DocPluginDispatcher.register(getAppId());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mFrVideo = (SizeFrameLayout) findViewById(R.id.fr_video_content);
        mFrDoc = (SizeFrameLayout) findViewById(R.id.fr_video_doc);
        mFrPageNumber = (SizeFrameLayout) findViewById(R.id.fr_video_doc_page_number);
        mFrOverLay = (FrameLayout) findViewById(R.id.fr_doc_video_overlay);
        isViewCreated = true;
        if (mVideoDisplayMode != null) changeViewByDisplayMode(mVideoDisplayMode);
    }

    @Override
    public void onModeChanged(Mode mode) {
        super.onModeChanged(mode);
        changeViewByDisplayMode(DocSession.getInstance(getAppId()).getDisplayMode());
    }

    @Override
    public void onDisplayModeChanged(VideoDisplayMode videoDisplayMode) {
        changeViewByDisplayMode(videoDisplayMode);
    }

    /**
     * 强制显示内容插件
     */
    private void forceShowContentPlugin() {
        // Sets the player to the mode it already has, so the player's mode handling runs again
        // without changing the mode.
        getVideoPlayer().setMode(getVideoPlayer().getMode());
    }

    /**
     * 文档显示模式的切换，视图未创建时先记录模式
     */
    private void changeViewByDisplayMode(VideoDisplayMode mode) {
        // Until onCreated the frame fields are still null, so the mode is only stored here.
        if (!isViewCreated) {
            mVideoDisplayMode = mode;
            return;
        }
        switch (mode) {
            case VIDEO:
                videoMode();
                break;
            case VIDEO_AND_DOC:
                videoAndDocMode();
                break;
            case DOC:
                docMode();
                break;
            default:
                break;
        }

    }

    private void videoAndDocMode() {
        // The document gets a 4:3 box as tall as the app and the video gets the remaining width at
        // 4:3, for example an app of 1920 by 1080 gives a 1440 by 1080 document and a 480 by 360
        // video, and with a control-bar dimension of 48 the page-number area is 480 wide and 1080
        // - 408 = 672 tall.
        int docWidth = 4 * getAppHeight() / 3;
        int docHeight = getAppHeight();

        int videoWidth = getAppWidth() - docWidth;
        int videoHeight = 3 * videoWidth / 4;
        int controllerBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.video_ctrl_bar_height);
        int pageNumHeight = videoHeight + controllerBarHeight;
        int pageNumWidth = videoWidth;
        pageNumHeight = getAppHeight() - pageNumHeight;

        // Outside full screen the document is sized 0 by 0 and the video -1 by -1, while the
        // page-number frame keeps its computed size either way.
        if (!isFullScreen()) {
            docHeight = docWidth = 0;
            videoWidth = videoHeight = -1;
        }

        // All three frames are made visible even when the document is sized to zero.
        mFrDoc.setVisibility(View.VISIBLE);
        mFrPageNumber.setVisibility(View.VISIBLE);
        mFrOverLay.setVisibility(View.VISIBLE);
        mFrDoc.setSize(docWidth, docHeight);
        mFrVideo.setSize(videoWidth, videoHeight);
        mFrPageNumber.setSize(pageNumWidth, pageNumHeight);
        forceShowContentPlugin();
        invalidateIfToolBarIsVisible();
    }

    private void videoMode() {
        mFrDoc.setVisibility(View.GONE);
        mFrPageNumber.setVisibility(View.GONE);
        mFrOverLay.setVisibility(View.GONE);
        mFrVideo.setSize(-1, -1);
        // Clears the bottom margin that invalidateIfToolBarIsVisible may have set in the other
        // modes.
        resetVideoMargin();
        forceShowContentPlugin();
    }

    /**
     * 纯文档模式
     */
    private void docMode() {
        int docHeight = getAppHeight();
        int docWidth = getAppWidth();

        int videoHeight = -1;
        int videoWidth = -1;

        // In full screen the document takes the whole app area and the video is sized 0 by 0;
        // otherwise the document is 0 by 0 and the video -1 by -1, and unlike the other modes the
        // overlay visibility is left unchanged and forceShowContentPlugin is not called.
        if (!isFullScreen()) {
            docHeight = docWidth = 0;
        } else {
            videoHeight = videoWidth = 0;
        }

        mFrPageNumber.setVisibility(View.VISIBLE);
        mFrDoc.setVisibility(View.VISIBLE);
        mFrDoc.setSize(docWidth, docHeight);
        mFrVideo.setSize(videoWidth, videoHeight);
        invalidateIfToolBarIsVisible();
    }

    private void resetVideoMargin() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFrVideo.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mFrVideo.setLayoutParams(params);
    }

    @Override
    public void onToolBarActionStart() {
        // todo nothing
    }

    @Override
    public void onToolBarStateChanged(boolean visibility) {
        // The flag is stored first so the margin update below uses it; only VIDEO_AND_DOC resizes
        // the document and video again, leaving the page-number frame alone, and any exception,
        // such as a null session or frames not yet found, is ignored.
        mToolBarIsVisible = visibility;

        try {
            VideoDisplayMode mode = DocSession.getInstance(getAppId()).getDisplayMode();
            if (mode == VideoDisplayMode.VIDEO_AND_DOC) {
                int docWidth = 4 * getAppHeight() / 3;
                int docHeight = getAppHeight();

                int videoWidth = getAppWidth() - docWidth;
                int videoHeight = 3 * videoWidth / 4;

                if (!isFullScreen()) {
                    docHeight = docWidth = 0;
                    videoWidth = videoHeight = -1;
                }

                mFrDoc.setSize(docWidth, docHeight);
                mFrVideo.setSize(videoWidth, videoHeight);
                invalidateIfToolBarIsVisible();
            }
        } catch (Exception ignored) {
        }
    }

    private void invalidateIfToolBarIsVisible() {
        // The bottom margin equals the control-bar height only in full screen with the toolbar
        // shown, otherwise 0; the video frame's layout params must be MarginLayoutParams.
        int toolBarHeight = (mToolBarIsVisible && isFullScreen()) ? getContext().getResources().getDimensionPixelSize(R.dimen.video_ctrl_bar_height) : 0;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFrVideo.getLayoutParams();
        lp.setMargins(0, 0, 0, toolBarHeight);
        mFrVideo.setLayoutParams(lp);
    }

    @Override
    public void onToolBarActionEnd() {
        // todo nothing
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        try {
            // A failed lookup or release, such as a null session, is printed and does not
            // interrupt app destruction.
            DocSession.getInstance(getAppId()).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayErrorFinish(PlayError error) {
        // Shows this plugin again when a play error finishes.
        show();
    }

}
