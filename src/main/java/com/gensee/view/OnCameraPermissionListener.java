package com.gensee.view;

/**
 * Called when no camera could be opened, usually for want of the camera permission.
 */
public interface OnCameraPermissionListener {
    void onCameraPermission();
}
