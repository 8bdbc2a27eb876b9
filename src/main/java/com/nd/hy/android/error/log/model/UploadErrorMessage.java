package com.nd.hy.android.error.log.model;

import java.io.Serializable;

/**
 * A playback error report handed to VideoErrorListeners.
 */
public class UploadErrorMessage implements Serializable {
}
