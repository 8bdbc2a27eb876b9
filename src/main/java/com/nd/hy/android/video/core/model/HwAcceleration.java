package com.nd.hy.android.video.core.model;

/**
 * Decoding wanted for a video; the ORIGINAL engine (MediaPlayer) always decodes in hardware.
 */
public enum HwAcceleration {
    HW_ACCELERATION_DECODING
}
