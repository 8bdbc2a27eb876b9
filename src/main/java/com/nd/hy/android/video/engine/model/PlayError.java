/*
 * Sorts a MediaPlayer error into network, format or unknown by its extra code; the what code is
 * never consulted, so extra MEDIA_ERROR_TIMED_OUT gives NETWORK whatever what is.
 */
package com.nd.hy.android.video.engine.model;

import android.media.MediaPlayer;

/**
 * Why playback stopped with an error.
 */
public enum PlayError {
    NETWORK, FORMAT, UNKNOWN;

    public static PlayError from(int what, int extra) {
        if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            return NETWORK;
        }
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            return FORMAT;
        }
        return UNKNOWN;
    }
}
