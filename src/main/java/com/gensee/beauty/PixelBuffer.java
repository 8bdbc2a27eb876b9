/*
 * Wraps gpuimage's off-screen PixelBuffer so a renderer's output can be read as an int array of
 * ARGB pixels. The surface can be rebuilt at a new size with the renderer kept attached. The width
 * and height kept here must match the surface, because getBitmap copies exactly width*height
 * pixels.
 */
package com.gensee.beauty;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * An off-screen EGL surface (gpuimage's PixelBuffer) whose rendered frame is read back as ARGB
 * pixels.
 */
public class PixelBuffer {
    private jp.co.cyberagent.android.gpuimage.PixelBuffer buffer;
    private GLSurfaceView.Renderer renderer;
    private int width;
    private int height;

    public PixelBuffer(int width, int height) {
        updateElgSurface(width, height);
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        buffer.setRenderer(renderer);
    }

    /**
     * Copies the buffer's bitmap with a row stride of width and then recycles it; at 640x480 the
     * array holds 307200 ints.
     */
    public int[] getBitmap() {
        Bitmap bitmap = buffer.getBitmap();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        return pixels;
    }

    public void releaseEglSurface() {
        // A second release does nothing; afterwards a new buffer from updateElgSurface is needed
        // before getBitmap or setRenderer.
        if (buffer != null) {
            buffer.destroy();
            buffer = null;
        }
    }

    public void updateElgSurface(int width, int height) {
        this.width = width;
        this.height = height;
        buffer = new jp.co.cyberagent.android.gpuimage.PixelBuffer(width, height);
        // The renderer is null when this runs from the constructor; setRenderer attaches it later.
        if (renderer != null) {
            buffer.setRenderer(renderer);
        }
    }
}
