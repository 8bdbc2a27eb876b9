package com.gensee.view;

import android.hardware.Camera;

/**
 * Tells the app which camera was opened and at which preview size.
 */
public interface OnCameraInfoListener {
    void onPreviewSize(int width, int height);

    void onCameraInfo(Camera camera, Camera.CameraInfo info, int index);
}
