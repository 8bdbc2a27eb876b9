/*
 * Keeps one session per video id in a static map, and each session holds the last subtitle list
 * its loader delivered.
 */
package com.nd.hy.android.video.plugins.subtitle;

import android.content.Context;

import com.nd.hy.android.video.core.model.Subtitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The subtitles of one video (keyed by its id).
 */
public class SubtitleSession {

    private static final Map<String, SubtitleSession> sessions = new HashMap<>();

    private List<Subtitle> subtitles;

    /**
     * The first request for an id creates and stores the session, and later requests with the same
     * id return that same object.
     */
    public static SubtitleSession getInstance(String id) {
        SubtitleSession session = sessions.get(id);
        if (session == null) {
            session = new SubtitleSession();
            sessions.put(id, session);
        }
        return session;
    }

    public void openSubtitle(Context context, SubtitleLoader loader) {
        loader.loadSubtitle(new SubtitleLoader.LoadingListener() {
            @Override
            public void onSubtitlesLoaded(List<Subtitle> list) {
                // Each delivery replaces the previous list, so the last loader to answer wins.
                subtitles = list;
            }
        });
    }

    /**
     * Null until the loader has delivered.
     */
    public List<Subtitle> getSubtitles() {
        return subtitles;
    }
}
