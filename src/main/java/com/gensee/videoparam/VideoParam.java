/*
 * Mutable description of a capture setup or a frame, passed between the capture view, AbsVideoBase
 * and the native layer. The four-argument constructor sets only size, fps and camera index, so
 * every other field stays 0 until it is assigned.
 */
package com.gensee.videoparam;

import com.nd.sdp.imapp.fix.Hack;

public class VideoParam {

    public int width;// 视频图像宽度
    public int height;// 视频图像高度

    public int compression;
    /**
     * AbsVideoBase passes this value as the len argument of its native frame call.
     */
    public int bitCount;
    public float framRatio;

    public int fps;// 帧率
    public int qpType;
    public int cameraIndex;
    public int fmt;// 图像格式
    public int rotate;

    /**
     * Values for rotate; the crop and plain variants of 90 and 270 differ by one so that they stay
     * distinct.
     */
    public final static int ROTATE_MODE_NOR = 0;
    public final static int ROTATE_MODE_90_CROP = 90;
    public final static int ROTATE_MODE_90_NOR = 91;
    public final static int ROTATE_MODE_180 = 180;
    public final static int ROTATE_MODE_270_CROP = 270;
    public final static int ROTATE_MODE_270_NOR = 271;

    public VideoParam(int width, int height, int fps, int cameraIndex) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.cameraIndex = cameraIndex;
    }

    public VideoParam() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // rotate is not included in this text.
        return "VideoParam [width=" + width + ", height=" + height
                + ", compression=" + compression + ", bitCount=" + bitCount
                + ", framRatio=" + framRatio + ", fps=" + fps + ", qpType="
                + qpType + ", cameraIndex=" + cameraIndex + ", fmt=" + fmt
                + "]";
    }

}
