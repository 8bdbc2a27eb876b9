package com.gensee.view;

import android.hardware.Camera;

import com.gensee.videoparam.IVideoCoreInterface;

/**
 * The local camera view the video module drives when the engine starts or stops capture.
 */
public interface ILocalVideoView {
    boolean open(Object param, IVideoCoreInterface videoCore);

    boolean close();

    void release();

    int getOrientation();

    void setOrientation(int orientation);

    void setVideoSize(int width, int height);

    void setHardEncode(boolean hardEncode);

    boolean isCameraSwitchEnable();

    void doCameraSwitch();

    Camera getCamera();

    boolean isHolderCreated();

    void setOnCameraPermissionListener(OnCameraPermissionListener listener);

    void setOnCameraInfoListener(OnCameraInfoListener listener);
}
