package com.nd.hy.android.video.engine.model;

/**
 * The playback engine: ORIGINAL is Android's MediaPlayer.
 */
public enum EngineType {
    ORIGINAL
}
