/*
 * Stand-in for the Gensee engine's video sender (AbsVideoBase's natives in libandroid_routine):
 * a crop/rotate request comes straight back to onSinkCropRotationData, and a sent frame is
 * accepted and counted.
 */
package com.gensee.engine;

import com.gensee.video.AbsVideoBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(AbsVideoBase.class)
public class ShadowAbsVideoBase {
    @RealObject
    private AbsVideoBase real;
    private int framesSent;
    private int lastWidth;
    private int lastHeight;

    @Implementation
    protected int onVideoData(long handle, byte[] data, int width, int height, int fmt, int len, int rotate) {
        framesSent++;
        lastWidth = width;
        lastHeight = height;
        return data.length;
    }

    @Implementation
    protected void onRotationCropData(byte[] data, int width, int height, int fmt, int rotate) {
        real.onSinkCropRotationData(data, width, height, fmt, rotate);
    }

    public int getFramesSent() {
        return framesSent;
    }

    public int getLastWidth() {
        return lastWidth;
    }

    public int getLastHeight() {
        return lastHeight;
    }
}
