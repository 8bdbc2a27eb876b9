package com.nd.hy.android.video.engine.model;

/**
 * How the picture fills the player.
 */
public enum ScaleType {
    FitOriginal
}
