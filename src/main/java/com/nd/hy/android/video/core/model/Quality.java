package com.nd.hy.android.video.core.model;

/**
 * Definition of a video file.
 */
public enum Quality {
    Standard
}
