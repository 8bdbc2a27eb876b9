package com.nd.hy.android.plugin.frame.core.model;

/**
 * Display mode of a plugin host; plugins and indicators read it through isFullScreen.
 */
public enum Mode {
    NORMAL, FULL_SCREEN
}
