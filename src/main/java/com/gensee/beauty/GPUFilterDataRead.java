/*
 * Runs camera YUV frames through a bilateral, brightness and saturation filter group and delivers
 * the results as YV12 bytes, using two worker threads and two bounded queues. ontDataPrepare
 * copies each frame into a pooled FileterYuvData and queues it in dataList under the lock object.
 * The send thread (run) takes frames, rebuilds the renderer and pixel buffer whenever size,
 * rotation or flips change, renders, and queues the RGB output in rgbDataList under rgbObject. A
 * convert thread turns each RGB frame into YV12 and hands it to the listener. startSendThread must
 * run before frames are consumed; releaseSendThread stops and joins both threads.
 */
package com.gensee.beauty;

import com.gensee.beauty.filter.advanced.GPUBaseGroupFilter;
import com.gensee.beauty.filter.advanced.GPUImageBilateralFilter;
import com.gensee.beauty.filter.advanced.GPUImageBrightnessFilter;
import com.gensee.beauty.filter.advanced.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import com.gensee.convert.VideoCoreLibrary;
import com.gensee.utils.GenseeLog;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 美颜数据处理类 1.初始化gpu filter group 2.拿到数据经过filter返回数据。
 *
 */
public class GPUFilterDataRead implements GPUImageRenderer.OnDataPrepareListener, Runnable {
    private static final String TAG = "GPUFilterDataRead";
    private GPUImageRenderer mGpuImageRenderer;
    private PixelBuffer pixelBuffer;
    private List<GPUImageFilter> filters;
    private GPUImageFilter mBeautyFilter;
    /**
     * Lock and wait/notify monitor for dataList and recoverDataList; it is shared by the frame
     * producer and the send thread.
     */
    private Object object = new Object();
    /**
     * Keeps the send loop running; cleared by releaseSendThread.
     */
    private boolean bSendFlag = true;
    private int width;
    private int height;
    /**
     * Output size of the pixel buffer, derived in run from the frame size, rotation and
     * orientation.
     */
    private int realWidth;
    private int realHeigth;
    private Rotation rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Read only when run reconfigures, so a change takes effect on the next frame whose geometry
     * differs.
     */
    private int orientation;
    /**
     * Frames waiting for the send thread, capped at five by addData.
     */
    private List<FileterYuvData> dataList = new ArrayList<GPUFilterDataRead.FileterYuvData>();
    private OnPrepareDataSendListener mOnPrepareDataSendListener;
    /**
     * Pool of spent frame objects reused by ontDataPrepare to avoid allocating a buffer per frame.
     */
    private List<FileterYuvData> recoverDataList = new ArrayList<GPUFilterDataRead.FileterYuvData>();
    private AtomicBoolean bBeautyOpen = new AtomicBoolean(true);
    /**
     * Rendered frames waiting for the convert thread; run adds only while it holds two or fewer.
     */
    private List<RGBData> rgbDataList = new ArrayList<GPUFilterDataRead.RGBData>();
    /**
     * Pool of spent RGB holders, guarded by rgbObject like rgbDataList.
     */
    private List<RGBData> rgbRecoverDataList = new ArrayList<GPUFilterDataRead.RGBData>();
    private Object rgbObject = new Object();
    private Thread mConvertThread;

    /**
     * Keeps the convert loop running; set by startSendThread and cleared by releaseSendThread.
     */
    private boolean bConvert = false;

    private GPUImageRenderer.ScaleType mScaleType = GPUImageRenderer.ScaleType.CENTER_CROP;

    private Thread sendThread;


    /**
     * The group applies bilateral, then brightness, then saturation; the renderer starts with the
     * beauty group active.
     */
    public GPUFilterDataRead() {
        bBeautyOpen.set(true);
        filters = new ArrayList<GPUImageFilter>();
        filters.add(new GPUImageBilateralFilter());
        filters.add(new GPUImageBrightnessFilter());
        filters.add(new GPUImageSaturationFilter());
        mBeautyFilter = new GPUBaseGroupFilter(filters);
        mGpuImageRenderer = new GPUImageRenderer(mBeautyFilter);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public void setOnPrepareDataSendListener(
            OnPrepareDataSendListener mOnPrepareDataSendListener) {
        this.mOnPrepareDataSendListener = mOnPrepareDataSendListener;
    }

    @Override
    public void ontDataPrepare(byte[] yuvData, int width, int height,
                               Rotation rotation, boolean horizontal, boolean vertical) {
        // Takes a pooled holder when one exists; otherwise a new holder wraps the caller's array
        // directly, without copying it.
        FileterYuvData recoverData = null;
        synchronized (object) {
            if (recoverDataList.size() > 0) {
                recoverData = recoverDataList.remove(0);
            }
        }
        if (recoverData == null) {
            GenseeLog.d(TAG, "allocate yuvData recoverData");
            addData(new FileterYuvData(yuvData, width, height, rotation,
                    horizontal, vertical));
        } else {
            recoverData.setFlipHorizontal(horizontal);
            recoverData.setFlipVertical(vertical);
            recoverData.setHeight(height);
            recoverData.setWidth(width);
            recoverData.setRotation(rotation);
            // A pooled array is reused only when its length matches, e.g. a 640x480 frame after a
            // 320x240 one gets a new array.
            if (recoverData.getYuvData().length != yuvData.length) {
                recoverData.setYuvData(new byte[yuvData.length]);
            }
            System.arraycopy(yuvData, 0, recoverData.getYuvData(), 0,
                    yuvData.length);
            addData(recoverData);
        }
    }

    public void switchBeauty(boolean open) {
        if (mGpuImageRenderer != null) {
            if (!open) {
                // A plain GPUImageFilter replaces the group, while mBeautyFilter stays held so
                // switching back restores the same group.
                mGpuImageRenderer.setFilter(new GPUImageFilter()); // 滤镜处理开关
            } else {
                mGpuImageRenderer.setFilter(mBeautyFilter); // 滤镜处理开关
            }
        }
    }

    public void startSendThread() {
        if (sendThread != null) {
            GenseeLog.w(TAG, "startSendThread have thread is running");
            return;
        }
        // Drops stale frames from an earlier run before the new thread starts.
        synchronized (object) {
            dataList.clear();
        }
        // Width -1 can never match a real frame, so the first frame always triggers the
        // reconfiguration block in run.
        width = -1;
        height = -1;
        rotation = Rotation.NORMAL;
        flipHorizontal = false;
        flipVertical = false;
        bSendFlag = true;
        bConvert = true;

        if (sendThread == null) {
            sendThread = new Thread(this, "GPUFilterDataRead");
            sendThread.start();
        }
    }

    public void releaseSendThread() {
        if (sendThread != null) {
            // Both flags are cleared before the interrupts, so each loop sees false once its wait
            // is broken and exits. The send thread is joined before the convert thread; references
            // are then cleared so startSendThread can start again.
            bConvert = false;
            bSendFlag = false;
            try {
                sendThread.interrupt();
                sendThread.join();
                if (mConvertThread != null) {
                    mConvertThread.interrupt();
                    mConvertThread.join();
                }
            } catch (InterruptedException e) {
            }
            sendThread = null;
            mConvertThread = null;
        }
    }

    private void addData(FileterYuvData data) {
        if (data == null) {
            return;
        }
        synchronized (object) {
            // With five frames already pending, the new frame is not queued but put straight into
            // the pool, so it is dropped.
            if (dataList.size() >= 5) {
                addRecoverDataYuv(data);
            } else {
                dataList.add(data);
                // Wakes a send thread blocked in sendData.
                object.notify();
            }
        }
    }

    /**
     * Returns null when it had to wait, even if a frame was added meanwhile; run then loops and
     * calls again, re-checking bSendFlag.
     */
    private FileterYuvData sendData() {
        FileterYuvData data = null;
        synchronized (object) {
            if (dataList.size() > 0) {
                data = dataList.remove(0);
            } else {
                try {
                    object.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return data;
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
        }
    }

    @Override
    public void run() {
        while (bSendFlag) {
            FileterYuvData FilterData = sendData();
            if (FilterData == null) {
                continue;
            }
            // Any change in size, rotation or either flip rebuilds the GPU state; otherwise frames
            // go straight to rendering.
            if (this.width != FilterData.getWidth()
                    || this.height != FilterData.getHeight()
                    || rotation != FilterData.getRotation()
                    || flipHorizontal != FilterData.isFlipHorizontal()
                    || flipVertical != FilterData.isFlipVertical()) {
                if (mGpuImageRenderer != null) {
                    // The old camera framebuffer is destroyed before initCameraFrameBuffer
                    // recreates it at the new size below.
                    mGpuImageRenderer.destroyCameraFrameBuffer();
                }
                this.width = FilterData.getWidth();
                this.height = FilterData.getHeight();
                rotation = FilterData.getRotation();
                flipHorizontal = FilterData.isFlipHorizontal();
                flipVertical = FilterData.isFlipVertical();
                realWidth = this.width;
                realHeigth = this.height;
                // output size depends on the frame rotation and the screen orientation
                if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
                    if (orientation == 10) {
                        realWidth = this.height;
                        realHeigth = this.width;
                    } else if (orientation == 11) {
                        realHeigth = this.width;
                        realWidth = realHeigth * 9 / 16;
                        realWidth += (realWidth % 16);
                    }
                } else if (rotation == Rotation.NORMAL
                        || rotation == Rotation.ROTATION_180) {
                    // Example: a 640x480 frame at NORMAL with orientation 12 gives realWidth 640
                    // and realHeigth 360 + 8 = 368; a 1280-wide frame gives 720 + 0 = 720.
                    if (orientation == 12) {
                        realWidth = this.width;
                        realHeigth = realWidth * 9 / 16;
                        realHeigth += (realHeigth % 16);
                    }
                }
                mGpuImageRenderer.setScaleType(mScaleType);
                mGpuImageRenderer.setRotation(rotation, flipHorizontal,
                        flipVertical);
                mGpuImageRenderer.setImageWH(this.width, this.height);
                // The first frame creates the pixel buffer and attaches the renderer; later
                // changes only recreate its EGL surface at the new output size.
                if (pixelBuffer == null) {
                    pixelBuffer = new PixelBuffer(realWidth, realHeigth);
                    pixelBuffer.setRenderer(mGpuImageRenderer);
                } else {
                    pixelBuffer.releaseEglSurface();
                    pixelBuffer.updateElgSurface(realWidth, realHeigth);
                }
                mGpuImageRenderer.initCameraFrameBuffer(this.width, this.height);

                mGpuImageRenderer.setFlipHorizontalAndVertical(flipHorizontal,
                        flipVertical);
                mGpuImageRenderer.onInputSizeChanged(this.width, this.height);
            }
            mGpuImageRenderer.setYuvData(FilterData.getYuvData());
            // The int array from getBitmap is copied into a pooled RGBData below, so the convert
            // thread never works on that array itself.
            int[] dataRgb = pixelBuffer.getBitmap();
            // The convert thread is started lazily by the first rendered frame, and only once per
            // send run.
            if (mConvertThread == null) {
                mConvertThread = new Thread(mConvertRunnable, "convertThread");
                mConvertThread.start();
            }
            synchronized (rgbObject) {
                RGBData rgbData = null;
                if (rgbRecoverDataList.size() > 0) {
                    rgbData = rgbRecoverDataList.remove(0);
                }
                if (rgbData == null) {
                    GenseeLog.d(TAG, "allocate recoverData RGBData");
                    rgbData = new RGBData();
                    rgbData.rgb = new int[dataRgb.length];
                }
                rgbData.width = realWidth;
                rgbData.height = realHeigth;
                if (rgbData.rgb.length != dataRgb.length) {
                    rgbData.rgb = new int[dataRgb.length];
                }
                System.arraycopy(dataRgb, 0, rgbData.rgb, 0, dataRgb.length);
                // The queue holds at most three frames; a further frame goes to the pool unqueued,
                // so it is dropped when conversion falls behind.
                if (rgbDataList.size() <= 2) {
                    rgbDataList.add(rgbData);
                } else {
                    GenseeLog.d(TAG, "rgbDataList filter list size = " + rgbDataList.size());
                    addRecoverDataRgb(rgbData);
                }
                // Wakes the convert thread waiting on rgbObject.
                rgbObject.notifyAll();
            }
            // The YUV frame is fully consumed once rendered, so its holder returns to the pool for
            // ontDataPrepare to reuse.
            addRecoverDataYuv(FilterData);
        }
    }

    /**
     * Single output buffer reused across frames; the listener gets the same array each time and
     * the next conversion overwrites it.
     */
    byte[] yv12;
    private Runnable mConvertRunnable = new Runnable() {
        RGBData rgbData;
        int width;
        int height;

        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            while (bConvert) {
                rgbData = null;
                synchronized (rgbObject) {
                    // After a wait the loop re-checks bConvert before taking anything, which is
                    // how releaseSendThread's interrupt ends the thread.
                    if (rgbDataList.size() <= 0) {
                        try {
                            rgbObject.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        rgbData = rgbDataList.remove(0);
                    }
                }
                if (rgbData != null) {
                    height = rgbData.height;
                    width = rgbData.width;
                    // YV12 needs width*height*3/2 bytes, e.g. 368x640 gives 353280; the buffer is
                    // reallocated only when that size changes.
                    if (yv12 == null
                            || yv12.length != (width * height * 3 / 2)) {
                        yv12 = new byte[width * height * 3 / 2];
                    }
                    VideoCoreLibrary.RGBAtoYV12(rgbData.rgb, width, height, yv12);
                    // The RGB pixels are no longer needed once converted, so the holder returns to
                    // the pool before the listener runs.
                    addRecoverDataRgb(rgbData);
                    if (mOnPrepareDataSendListener != null) {
                        // The listener is called on the convert thread.
                        mOnPrepareDataSendListener.onSendData(yv12, width, height);
                    }
                }
            }
        }
    };


    private void addRecoverDataYuv(FileterYuvData recoverData) {
        synchronized (object) {
            // The pool grows to at most six entries, since it adds while size is five or less;
            // beyond that the holder is simply not kept.
            if (recoverDataList.size() <= 5) {
                recoverDataList.add(recoverData);
            } else {
                GenseeLog
                        .d(TAG,
                                "allocate recoverData yuvdata recoverDataList size = "
                                        + recoverDataList.size());
            }
        }
    }

    private void addRecoverDataRgb(RGBData recoverData) {
        synchronized (rgbObject) {
            // Same six-entry bound as the YUV pool.
            if (rgbRecoverDataList.size() <= 5) {
                rgbRecoverDataList.add(recoverData);
            } else {
                GenseeLog
                        .d(TAG,
                                "filter allocate recoverData rgbdata rgbRecoverDataList size = "
                                        + rgbRecoverDataList.size());
            }
        }
    }

    /**
     * One camera frame with its geometry; instances cycle between dataList and recoverDataList
     * instead of being reallocated.
     */
    private class FileterYuvData {
        private byte[] yuvData;
        private int width;
        private int height;
        private Rotation rotation;
        private boolean flipVertical;
        private boolean flipHorizontal;

        public FileterYuvData(byte[] yuvData, int width, int height,
                              Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
            this.yuvData = yuvData;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.flipVertical = flipVertical;
            this.flipHorizontal = flipHorizontal;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public byte[] getYuvData() {
            return yuvData;
        }

        public void setYuvData(byte[] yuvData) {
            this.yuvData = yuvData;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public Rotation getRotation() {
            return rotation;
        }

        public void setRotation(Rotation rotation) {
            this.rotation = rotation;
        }

        public boolean isFlipVertical() {
            return flipVertical;
        }

        public void setFlipVertical(boolean flipVertical) {
            this.flipVertical = flipVertical;
        }

        public boolean isFlipHorizontal() {
            return flipHorizontal;
        }

        public void setFlipHorizontal(boolean flipHorizontal) {
            this.flipHorizontal = flipHorizontal;
        }

        @Override
        public String toString() {
            // The string includes every byte of the frame.
            return "FileterYuvData [yuvData=" + Arrays.toString(yuvData)
                    + ", width=" + width + ", height=" + height + ", rotation="
                    + rotation + ", flipVertical=" + flipVertical
                    + ", flipHorizontal=" + flipHorizontal + "]";
        }

    }

    /**
     * Receives YV12 bytes with the output width and height on the convert thread.
     */
    public interface OnPrepareDataSendListener {
        public void onSendData(byte[] yuvData, int width, int height);
    }

    /**
     * One rendered RGB frame with its output size; instances cycle between rgbDataList and
     * rgbRecoverDataList.
     */
    private class RGBData {
        private int[] rgb;
        private int width;
        private int height;

        public RGBData(int[] rgb, int width, int height) {
            super();
            this.rgb = rgb;
            this.width = width;
            this.height = height;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public RGBData() {

        }

    }

    private FileOutputStream streamYuv2 = null;

    /**
     * Creates the file if it does not exist, then opens a stream that overwrites it from the
     * start.
     */
    private void initFile2() throws IOException {
        File file2 = new File("/sdcard/android-yuv2.yuv");
        if (!file2.exists()) {
            file2.createNewFile();
        }
        streamYuv2 = new FileOutputStream(file2);
    }
}
