/*
 * Runs an H.264 hardware encoder on its own thread, fed by a small command queue. Callers post
 * VideoData commands through encodeFrame, update, setBitRate and setFps, and the run loop takes
 * them one at a time under lock: a create command rebuilds the MediaCodec, a destroy command
 * releases it, and an encode command converts and encodes a frame whose size matches the current
 * encoder. Encoded chunks go to onEncode, an empty hook a subclass can override. The input color
 * format is kept in a static field, so the first successful probe decides it for all later
 * instances. release stops the loop, and the worker frees the codec as it exits.
 */
package com.gensee.meida;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import com.gensee.utils.GenseeLog;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频硬件编码线程
 */
public class ViEncoder extends Thread {

    private static final String TAG = "ViEncoder";
    private static final String TYPE = "video/avc"; // H.264 Advanced Video
    /**
     * Timeout in microseconds for each output dequeue, so draining waits up to 12 ms per attempt.
     */
    private static final int TIMEOUT_USEC = 12000;

    /**
     * Guards datas and is the monitor the worker waits on and producers notify.
     */
    private Object lock = new Object();
    /**
     * Keeps the run loop alive; run sets it to the result of init, so a failed encoder build also
     * ends the thread.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Pending commands in order; the front is taken first.
     */
    private List<VideoData> datas = new ArrayList<VideoData>();

    private MediaCodec encoder;
    /**
     * Set by forceKeyFrame and cleared by the worker when it tags the next frame with flag 3.
     */
    private boolean isForceKeyFrame = false;
    /**
     * Reused output buffer for the YV12 swaps, reallocated only when the frame size changes.
     */
    private byte[] i420bytes;
    private int width;
    private int height;
    /**
     * Current frame rate; 25 until a create command or setFps changes it.
     */
    private int mFps = 25;
    private int mBitRate;
    /**
     * Counts queued input frames to derive presentation times; reset to 0 whenever the encoder is
     * released.
     */
    private long frameIndex = 0;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Input color format shared by all instances; 0 means no format has been probed yet.
     */
    private static int colorFmt = 0;
    private ColorFormatConversion mFmtConversion;

    public ViEncoder() {
        super("ViEncoder");
        // Set here and not in run, so commands can be queued before the thread starts.
        isRunning.set(true);
    }

    /**
     * Only takes effect when the worker next handles an encode command.
     */
    public void forceKeyFrame() {
        isForceKeyFrame = true;
    }

    /**
     * Queues one frame for the worker; the data array is queued as passed, not copied.
     */
    public void encodeFrame(byte[] data, final int width, final int height,
            int length, int videoIndex) {
        // width and height change only when the worker runs init, so each call made before that
        // sees a mismatch and queues another create.
        if (width != this.width || height != this.height) {
            GenseeLog.d("ViEncoder encodeFrame width = " + width
                    + " heigth = " + height + " buflength = " + data.length);
            // The create is appended before the frame, so the worker rebuilds the encoder before
            // it reaches this frame.
            update(width, height);
        }

        if (isRunning.get()) {
            addTask(
                    new VideoData(data, width, height, 0, length,
                            VideoData.CMD_ENCODER_ENCODE, videoIndex), false);
        }
    }

    /**
     * Queues an encoder rebuild with the current bitrate and frame rate; a bitrate of 0 makes the
     * worker derive one from the size.
     */
    public void update(final int width, final int height) {
        VideoData vd = new VideoData(VideoData.CMD_ENCODER_CREATE);
        vd.width = width;
        vd.height = height;
        vd.bitRate = mBitRate;
        vd.fps = mFps;
        addTask(vd, false);
    }

    /**
     * With a known size the new rate reaches mBitRate only when the worker runs init; before that
     * it is stored directly for the first create.
     */
    public void setBitRate(int bitrate) {
        if (mBitRate != bitrate) {
            if (width > 0 && height > 0) {
                VideoData vd = new VideoData(VideoData.CMD_ENCODER_CREATE);
                vd.width = width;
                vd.height = height;
                vd.bitRate = bitrate;
                vd.fps = mFps;
                addTask(vd, false);
            } else {
                mBitRate = bitrate;
            }
        }
    }

    /**
     * Same pattern as setBitRate: rebuild through the queue once a size is known, otherwise just
     * store the value.
     */
    public void setFps(int fps) {
        if (mFps != fps) {
            if (width > 0 && height > 0) {
                VideoData vd = new VideoData(VideoData.CMD_ENCODER_CREATE);
                vd.width = width;
                vd.height = height;
                vd.fps = fps;
                vd.bitRate = mBitRate;
                addTask(vd, false);
            } else {
                mFps = fps;
            }
        }
    }

    /**
     * Closes the three file streams, then stops the loop and wakes a waiting worker so it can
     * leave run and release the codec.
     */
    public void release() {
        try {
            close();
            close1();
            close2();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isRunning.set(false);

        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * isFrist puts the command at the head; otherwise it is dropped once three or more are
     * pending, e.g. a fourth frame queued before the worker catches up is discarded.
     */
    public void addTask(VideoData data, boolean isFrist) {
        synchronized (lock) {
            int size = datas.size();
            if (isFrist) {
                datas.add(0, data);
            } else {
                if (size < 3)
                    datas.add(data);
            }
            lock.notifyAll();
        }
    }

    // 检测设备是否支持硬件编码
    public static boolean isEnable(int width, int height) {
        // A throwaway instance that is never started; init runs on the caller's thread and, on
        // success, also fixes the static colorFmt for later encoders.
        ViEncoder encoder = new ViEncoder();
        boolean result = encoder.init(width, height, 25,
                getBitRate(width, height));
        encoder.releaseEncoder();
        return result;
    }

    /**
     * Returns true without rebuilding when size, rate and bitrate are unchanged and an encoder
     * exists.
     */
    public boolean init(int width, int height, int fps, int bitRate) {
        if (width != this.width || height != this.height || fps != this.mFps
                || bitRate != this.mBitRate || encoder == null) {
            this.mFps = fps;
            this.mBitRate = bitRate;
            this.width = width;
            this.height = height;

            // Once a format is known it is reused directly; otherwise semi-planar is tried first,
            // then planar, and the first that configures becomes the shared format.
            if (colorFmt != 0) {
                releaseEncoder();
                encoder = createEncoder(width, height, colorFmt, mFps, mBitRate);
            } else {
                MediaCodec tmp = createEncoder(width, height,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        mFps, mBitRate);

                if (tmp != null) {
                    colorFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    encoder = tmp;
                } else {
                    tmp = createEncoder(
                            width,
                            height,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                            mFps, mBitRate);

                    if (tmp != null) {
                        colorFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                        encoder = tmp;
                    }
                }
            }

            // The converter follows colorFmt, so frames are reshaped to whichever layout the codec
            // accepted.
            mFmtConversion = ColorFormatConversion.createForColorFormat(colorFmt);
            GenseeLog.d("ViEncoder init width = " + width + " heigth = "
                    + height + " encoder = " + encoder + " colorFmt = "
                    + colorFmt + " fps = " + mFps + " bitRate = " + mBitRate);
            return encoder != null;
        }

        return true;
    }

    /**
     * Configures and starts an AVC encoder; any Throwable releases the partial codec and yields
     * null, which callers treat as unsupported.
     */
    private static MediaCodec createEncoder(int width, int height, int colorFmt,
            int fps, int bitrate) {
        MediaCodec encoder = null;
        try {
            int iframeInterval = MediaConfiger.getConfiger()
                    .getIframeInterval();
            // An interval of 0 from the configuration means a key frame every 5 seconds.
            if (iframeInterval == 0)
                iframeInterval = 5;
            GenseeLog.d("ViEncoder", "createEncoder frameRate = " + fps
                    + " bitRate = " + bitrate + " iframeInterval = "
                    + iframeInterval);
            MediaFormat format = MediaFormat.createVideoFormat(TYPE, width,
                    height);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFmt);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
            encoder = MediaCodec.createEncoderByType(TYPE);
            encoder.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (Throwable e) {
            if (encoder != null) {
                encoder.release();
            }
            e.printStackTrace();
            GenseeLog.w(TAG, e);
            encoder = null;
        }
        return encoder;
    }

    /**
     * Picks the standard size nearest by squared distance, orientation ignored, and returns 3 x
     * its base kbps minus 50, in bits per second. For 1280x720 the distance is 0, giving 500 x 3 -
     * 50 = 1450, so 1450000; a portrait 480x640 becomes 640x480 and gives 700000.
     */
    public static int getBitRate(int width, int height) {
        int nWidth, nHeight;
        if (width < height) {
            nWidth = height;
            nHeight = width;
        } else {
            nWidth = width;
            nHeight = height;
        }

        // 选取最接近的标准分辨率对应的码率
        int bitrate;
        int minDistance = distance(nWidth, nHeight, 320, 240);
        bitrate = 150;

        int dis = distance(nWidth, nHeight, 352, 288);
        // Strict comparisons mean a tie keeps the earlier, smaller size.
        if (minDistance > dis) {
            minDistance = dis;
            bitrate = 200;
        }

        dis = distance(nWidth, nHeight, 640, 480);
        if (minDistance > dis) {
            minDistance = dis;
            bitrate = 250;
        }

        dis = distance(nWidth, nHeight, 720, 576);
        if (minDistance > dis) {
            minDistance = dis;
            bitrate = 400;
        }

        dis = distance(nWidth, nHeight, 1280, 720);
        if (minDistance > dis) {
            minDistance = dis;
            bitrate = 500;
        }

        dis = distance(nWidth, nHeight, 1920, 1080);
        if (minDistance > dis) {
            minDistance = dis;
            bitrate = 800;
        }

        bitrate *= 3;
        bitrate -= 50;
        GenseeLog.d("ViEncoder", "getBitRate " + bitrate * 1000);
        return bitrate * 1000;
    }

    /**
     * Squared Euclidean distance, so no square root is needed to compare.
     */
    private static int distance(int x1, int y1, int x2, int y2) {
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    }

    /**
     * Worker loop: take one command under lock, or wait if none, then run it outside the lock so
     * producers are not blocked during encoding.
     */
    @Override
    public void run() {
        while (isRunning.get()) {
            VideoData data = null;
            synchronized (lock) {
                if (datas.size() > 0) {
                    data = datas.remove(0);
                } else {
                    // Exits without waiting when release has already run.
                    if (!isRunning.get()) {
                        break;
                    }

                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // data stays null after a wait, and the loop then rechecks isRunning before taking the
            // next command.
            if (data != null) {
                switch (data.cmd) {
                case VideoData.CMD_ENCODER_CREATE:
                    if (data.width > 0 && data.height > 0) {
                        GenseeLog.d("ViEncoder run VideoData.CMD_ENCODER_CREATE");
                        // Non-positive fields fall back to the current values.
                        int fps = data.fps <= 0 ? this.mFps : data.fps;
                        int bitRate = data.bitRate <= 0 ? mBitRate : data.bitRate;
                        // Requested rates are clamped to the range of the smallest and largest
                        // table sizes: 400000 to 2350000.
                        if (bitRate > 0) {
                            int minRate = getBitRate(320, 240);
                            if (bitRate < minRate)
                                bitRate = minRate;

                            int maxRate = getBitRate(1920, 1080);
                            if (bitRate > maxRate)
                                bitRate = maxRate;
                        } else {
                            bitRate = getBitRate(data.width, data.height);
                        }

                        // A failed init ends the loop, and the thread then releases what is left.
                        isRunning.set(init(data.width, data.height, fps,
                                bitRate));
                    }
                    break;

                case VideoData.CMD_ENCODER_DESTROTY:
                    releaseEncoder();
                    break;

                case VideoData.CMD_ENCODER_ENCODE:
                    if (isForceKeyFrame) {
                        isForceKeyFrame = false;
                        // Flag 3 makes encode request a sync frame; a caller passing videoIndex 3
                        // gets the same.
                        data.flag = 3;
                    }

                    // Frames whose size differs from the live encoder, such as those queued before
                    // a rebuild finished, are skipped.
                    if (data.width == this.width && data.height == this.height) {
                        try {
                            // A YUV 4:2:0 frame holds width x height x 3/2 bytes, e.g. 640x480
                            // gives 460800.
                            encode(mFmtConversion.convert(data.data, width,
                                    height), 0, width * height * 3 / 2,
                                    data.flag);
                        } catch (Exception e) {
                            GenseeLog.w("ViEncoder encode exception");
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }

        // The codec is stopped and released on this thread once the loop ends.
        releaseEncoder();
    }

    /**
     * Errors from stop or release are logged only, and the field is cleared either way.
     */
    private void releaseEncoder() {
        try {
            if (encoder != null) {
                encoder.stop();
                encoder.release();
            }
        } catch (Exception e) {
            GenseeLog.w("ViEncoder releaseEncoder exception");
            e.printStackTrace();
        }
        frameIndex = 0;
        encoder = null;
    }

    private byte[] convertData(VideoData data, int format) {
        if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            return swapYV12toI420(data.data, width, height);

        } else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            return swapYV12toSemiI420(data.data, width, height);
        }

        return data.data;
    }

    /**
     * YV12 stores the Y plane, then V, then U; this copies Y and swaps the two quarter-size chroma
     * planes into I420 order. For 4x4, Y is bytes 0-15, and the plane at 20-23 moves to 16-19
     * while 16-19 moves to 20-23.
     */
    private byte[] swapYV12toI420(byte[] yv12bytes, int width, int height) {
        if (i420bytes == null || i420bytes.length != width * height * 3 / 2) {
            i420bytes = new byte[width * height * 3 / 2];
        }
        System.arraycopy(yv12bytes, 0, i420bytes, 0, width * height);
        System.arraycopy(yv12bytes, width * height + width * height / 4, i420bytes,
                width * height, width * height / 4);
        System.arraycopy(yv12bytes, width * height, i420bytes, width * height
                + width * height / 4, width * height / 4);
        return i420bytes;
    }

    /**
     * Copies Y, then interleaves chroma into pairs: each even byte comes from the plane at offset
     * width*height + width*height/4 and each odd byte from the plane at width*height.
     */
    private byte[] swapYV12toSemiI420(byte[] yv12bytes, int width, int height) {
        if (i420bytes == null || i420bytes.length != width * height * 3 / 2) {
            i420bytes = new byte[width * height * 3 / 2];
        }
        System.arraycopy(yv12bytes, 0, i420bytes, 0, width * height);
        for (int i = 0; i < width * height / 4; i++) {
            i420bytes[width * height + 2 * i + 1] = yv12bytes[width * height + i];
            i420bytes[width * height + 2 * i] = yv12bytes[width * height + width * height
                    / 4 + i];
        }
        return i420bytes;
    }

    /**
     * Presentation time in microseconds at a fixed 15 per second: frame 30 gives 132 + 2000000 =
     * 2000132.
     */
    private long computePresentationTime(long frameIndex) {
        return 132 + frameIndex * 1000000 / 15;
    }

    /**
     * Queues one raw frame, then drains every output chunk that is ready; a videoIndex of 3 asks
     * the codec for a sync frame first.
     */
    public void encode(byte[] input, int offset, int length, int videoIndex)
            throws IllegalStateException {
        MediaCodec encoder = this.encoder;
        if (encoder == null) {
            GenseeLog.w(TAG, "encode codec = null");
            return;
        }

        ByteBuffer[] inputBuffers = encoder.getInputBuffers();
        ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
        // A timeout of -1 blocks until an input buffer is free.
        int inputBufIndex = encoder.dequeueInputBuffer(-1);

        if (inputBufIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
            inputBuffer.clear();
            inputBuffer.put(input, offset, length);
            if (videoIndex == 3) {
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                encoder.setParameters(params);
            }
            // frameIndex advances only when a buffer was actually queued.
            encoder.queueInputBuffer(inputBufIndex, 0, length,
                    computePresentationTime(frameIndex), 0);
            frameIndex++;
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = encoder
                .dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
        // Any negative status, including the format-changed and buffers-changed notices, ends the
        // drain until the next call.
        while (outputBufferIndex >= 0) {
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
            // Each chunk is copied into a new array, so onEncode may keep it after the codec
            // buffer is released.
            byte[] data = new byte[bufferInfo.size];
            outputBuffer.get(data);

            onEncode(data, 0, bufferInfo.size, bufferInfo.flags, width, height);

            encoder.releaseOutputBuffer(outputBufferIndex, false);
            outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo,
                    TIMEOUT_USEC);
        }
    }

    /**
     * Called on the worker thread for each encoded chunk with the codec's buffer flags and the
     * encoder's size; does nothing here.
     */
    public void onEncode(byte[] input, int offset, int length, int flag,
            int width, int height) {
    }

    private FileOutputStream stream = null;
    private FileOutputStream streamYuv1 = null;
    private FileOutputStream streamYuv2 = null;

    private void initFile() throws IOException {
        File file = new File("/sdcard/android-h264" + ".h264");
        if (!file.exists()) {
            file.createNewFile();
        }

        stream = new FileOutputStream(file);
    }

    /**
     * Flushes and closes the stream if it was opened; close1 and close2 do the same for their
     * streams.
     */
    private void close() throws IOException {
        if (stream != null) {
            stream.flush();
            stream.close();
        }
    }

    private void initFile1() throws IOException {
        File file = new File("/sdcard/android-"
                + "yuv1.yuv");
        if (!file.exists()) {
            file.createNewFile();
        }

        streamYuv1 = new FileOutputStream(file);
    }

    private void close1() throws IOException {
        if (streamYuv1 != null) {
            streamYuv1.flush();
            streamYuv1.close();
        }
    }

    private void initFile2() throws IOException {
        File file = new File("/sdcard/android-"
                + "yuv2.yuv");
        if (!file.exists()) {
            file.createNewFile();
        }

        streamYuv2 = new FileOutputStream(file);
    }

    private void close2() throws IOException {
        if (streamYuv2 != null) {
            streamYuv2.flush();
            streamYuv2.close();
        }
    }
}
