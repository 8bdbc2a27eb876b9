/*
 * Adapts gpuimage's renderer to a camera pipeline that sets a frame size once and then pushes raw
 * YUV frames. The size from setImageWH, initCameraFrameBuffer or onInputSizeChanged is stored and
 * reused by every later setYuvData call, so the size must be set before frames are fed. Scale
 * type, flips and teardown are passed straight to the base renderer.
 */
package com.gensee.beauty;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * gpuimage's renderer fed with camera YUV frames of a set input size.
 */
public class GPUImageRenderer extends jp.co.cyberagent.android.gpuimage.GPUImageRenderer {
    private int inputWidth;
    private int inputHeight;

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    public interface OnDataPrepareListener {
        void ontDataPrepare(byte[] yuvData, int width, int height, Rotation rotation, boolean flipHorizontal,
                boolean flipVertical);
    }

    public GPUImageRenderer(GPUImageFilter filter) {
        super(filter);
    }

    public void setScaleType(ScaleType scaleType) {
        // Maps by constant name, so it relies on gpuimage's ScaleType having constants named
        // CENTER_INSIDE and CENTER_CROP.
        setScaleType(GPUImage.ScaleType.valueOf(scaleType.name()));
    }

    public void setImageWH(int width, int height) {
        onInputSizeChanged(width, height);
    }

    public void initCameraFrameBuffer(int width, int height) {
        onInputSizeChanged(width, height);
    }

    public void destroyCameraFrameBuffer() {
        deleteImage();
    }

    public void setFlipHorizontalAndVertical(boolean flipHorizontal, boolean flipVertical) {
        // Keeps the rotation already set and changes only the two flips.
        setRotation(getRotation(), flipHorizontal, flipVertical);
    }

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void setYuvData(byte[] yuv) {
        // Uses the size stored last; frames fed before any size is set go in as 0 by 0.
        onPreviewFrame(yuv, inputWidth, inputHeight);
    }
}
