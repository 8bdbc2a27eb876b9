package com.gensee.view;

import com.gensee.meida.ViEncoder;
import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;

/**
 * Hardware H.264 encoding of YV12 frames on ViEncoder's thread. Each encoded packet goes to the
 * data callback when one is set, else to the video core's sender.
 */
public class VideoHardEncoded extends ViEncoder {
    /**
     * Format code of an H.264 packet handed to the sender (16 is raw YV12, 2 is RGBA).
     */
    public static final int FMT_H264 = 0x264;

    private final IVideoCoreInterface videoCore;
    private OnVideoHardEncodeDataCallback dataCallback;

    public interface OnVideoHardEncodeDataCallback {
        void onVideoHardEncodeData(byte[] data, VideoParam videoParam);
    }

    public VideoHardEncoded(int width, int height, IVideoCoreInterface videoCore) {
        this.videoCore = videoCore;
        start();
        if (width > 0 && height > 0) {
            update(width, height);
        }
    }

    public void setOnVideoHardEncodeDataCallback(OnVideoHardEncodeDataCallback callback) {
        dataCallback = callback;
    }

    public void sendEncodeFrame(byte[] yv12, int width, int height, int flag) {
        encodeFrame(yv12, width, height, yv12.length, flag);
    }

    /**
     * compression carries the codec's buffer flags (key frame, codec config); bitCount the length.
     */
    @Override
    public void onEncode(byte[] input, int offset, int length, int flag, int width, int height) {
        VideoParam param = new VideoParam();
        param.width = width;
        param.height = height;
        param.fmt = FMT_H264;
        param.bitCount = length;
        param.compression = flag;
        if (dataCallback != null) {
            dataCallback.onVideoHardEncodeData(input, param);
        } else if (videoCore != null) {
            videoCore.sendVideoData(input, param);
        }
    }
}
