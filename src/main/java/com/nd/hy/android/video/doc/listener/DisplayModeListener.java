package com.nd.hy.android.video.doc.listener;

import com.nd.hy.android.video.doc.model.VideoDisplayMode;

/**
 * Told when a video with a document switches between video, document, or both.
 */
public interface DisplayModeListener {

    void onDisplayModeChanged(VideoDisplayMode mode);
}
