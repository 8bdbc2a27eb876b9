/*
 * The result comes back through the listener rather than as a return value, so an implementation
 * may deliver it later.
 */
package com.nd.hy.android.video.plugins.subtitle;

import com.nd.hy.android.video.core.model.Subtitle;

import java.util.List;

/**
 * Supplies the subtitles of a video.
 */
public interface SubtitleLoader {

    void loadSubtitle(LoadingListener listener);

    interface LoadingListener {
        void onSubtitlesLoaded(List<Subtitle> subtitles);
    }
}
