package com.gensee.meida;

import android.media.MediaCodecInfo;

/**
 * Converts a YUV 4:2:0 frame between layouts. The output array is reused between calls.
 */
public abstract class ColorFormatConversion {
    protected byte[] out;

    public abstract byte[] convert(byte[] data, int width, int height);

    protected byte[] out(int width, int height) {
        if (out == null || out.length != width * height * 3 / 2) {
            out = new byte[width * height * 3 / 2];
        }
        return out;
    }

    /**
     * The camera's YV12, whose rows are padded (Y stride a multiple of 16, chroma stride a multiple
     * of 16), to packed YV12.
     */
    public static ColorFormatConversion createConversion() {
        return new ColorFormatConversion() {
            @Override
            public byte[] convert(byte[] data, int width, int height) {
                int yStride = (width + 15) / 16 * 16;
                int cStride = (yStride / 2 + 15) / 16 * 16;
                if (yStride == width && cStride == width / 2) {
                    return data;
                }
                byte[] o = out(width, height);
                for (int r = 0; r < height; r++) {
                    System.arraycopy(data, r * yStride, o, r * width, width);
                }
                int cw = width / 2, ch = height / 2;
                for (int plane = 0; plane < 2; plane++) {
                    int src = yStride * height + plane * cStride * ch;
                    int dst = width * height + plane * cw * ch;
                    for (int r = 0; r < ch; r++) {
                        System.arraycopy(data, src + r * cStride, o, dst + r * cw, cw);
                    }
                }
                return o;
            }
        };
    }

    /**
     * NV12 (Y, then interleaved U and V) to YV12 (Y, then the V plane, then the U plane).
     */
    public static ColorFormatConversion createNV12ToYV12() {
        return new ColorFormatConversion() {
            @Override
            public byte[] convert(byte[] data, int width, int height) {
                byte[] o = out(width, height);
                int ySize = width * height, q = ySize / 4;
                System.arraycopy(data, 0, o, 0, ySize);
                for (int i = 0; i < q; i++) {
                    o[ySize + q + i] = data[ySize + 2 * i];
                    o[ySize + i] = data[ySize + 2 * i + 1];
                }
                return o;
            }
        };
    }

    /**
     * YV12 to what an encoder of the given MediaCodecInfo colour format takes: planar is I420,
     * semi-planar is NV12; any other format gets the frame unchanged.
     */
    public static ColorFormatConversion createForColorFormat(final int colorFormat) {
        return new ColorFormatConversion() {
            @Override
            public byte[] convert(byte[] data, int width, int height) {
                if (colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                        && colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    return data;
                }
                byte[] o = out(width, height);
                int ySize = width * height, q = ySize / 4;
                System.arraycopy(data, 0, o, 0, ySize);
                for (int i = 0; i < q; i++) {
                    byte v = data[ySize + i], u = data[ySize + q + i];
                    if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                        o[ySize + i] = u;
                        o[ySize + q + i] = v;
                    } else {
                        o[ySize + 2 * i] = u;
                        o[ySize + 2 * i + 1] = v;
                    }
                }
                return o;
            }
        };
    }
}
