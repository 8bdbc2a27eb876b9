/*
 * The states a VideoEngine moves through, from Idle to Finish or Error.
 */
package com.nd.hy.android.video.engine.model;

public enum VideoState {
    Idle, Preparing, Playing, Pause, Finish, Error
}
