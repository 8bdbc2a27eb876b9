/*
 * Stand-in for the Gensee engine's libandroid_videocore (VideoCoreLibrary's natives): RGBA frames
 * are converted to YV12 (BT.601) for real, and a crop/rotate request hands the frame on unchanged
 * to its target's onSinkCropRotationData, as the library calls back.
 */
package com.gensee.engine;

import com.gensee.convert.VideoCoreLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

@Implements(VideoCoreLibrary.class)
public class ShadowVideoCoreLibrary {

    @Implementation
    protected static void OnRotationCropData(byte[] in, int width, int height, int fmt, int rotate, Object out) {
        for (Class<?> c = out.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onSinkCropRotationData", byte[].class, int.class, int.class,
                        int.class, int.class);
                m.setAccessible(true);
                m.invoke(out, in, width, height, fmt, rotate);
                return;
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Implementation
    protected static void RGBABYTEtoYV12(byte[] src, int width, int height, byte[] out) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (src[4 * i] & 0xff) | (src[4 * i + 1] & 0xff) << 8 | (src[4 * i + 2] & 0xff) << 16;
        }
        RGBAtoYV12(pixels, width, height, out);
    }

    /**
     * Each int holds R in its low byte, then G, then B (ABGR).
     */
    @Implementation
    protected static void RGBAtoYV12(int[] src, int width, int height, byte[] out) {
        int ySize = width * height;
        int cw = width / 2;
        int q = cw * (height / 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = src[y * width + x];
                int r = p & 0xff, g = (p >> 8) & 0xff, b = (p >> 16) & 0xff;
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0 && x / 2 < cw && y / 2 < height / 2) {
                    int c = (y / 2) * cw + x / 2;
                    out[ySize + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[ySize + q + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
