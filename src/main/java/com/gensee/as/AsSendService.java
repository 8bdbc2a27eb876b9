/*
 * Captures the screen through a media projection into an ImageReader at half the real display size
 * and pushes the frames to the room's screen-share event, either as raw RGBA or through a hardware
 * encoder. A looper thread owns the virtual display, the image and projection callbacks and a 500
 * ms rotation poll; the image callback strips row padding and leaves only the newest frame
 * pending. A separate send thread wakes every tick of about 1000/fps - 5 ms, takes that frame,
 * keeps a copy and re-sends the copy when nothing new has arrived. In hardware mode each frame is
 * converted to YV12 and fed to the encoder, whose output is queued for a third thread that retries
 * each packet until its push is acknowledged. Frames are queued only after startMediaProjection
 * and after both onAsPushModeBegin and onAsBegin have been called.
 */
package com.gensee.as;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.gensee.convert.VideoCoreLibrary;
import com.gensee.room.RTRoom;
import com.gensee.routine.IRTEvent;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.videoparam.VideoParam;
import com.gensee.view.VideoHardEncoded;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the encoder's data callback so that packets produced by mVideoHardEncoded arrive in
 * onVideoHardEncodeData; bound clients reach this instance through AsServiceBinder.
 */
public class AsSendService extends Service implements VideoHardEncoded.OnVideoHardEncodeDataCallback {

    public static final String KEY_INTENT_MESSENGER = "KEY_INTENT_MESSENGER";
    private static final String TAG = "AsSendService";
    private static final int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY
            | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    private static final String SCREENCAP_NAME = "screencap";
    private MediaProjectionManager mProjectionManager;
    private MediaProjection sMediaProjection;

    private int mDensity;
    private Display mDisplay;
    private VirtualDisplay mVirtualDisplay;
    private android.os.Handler mHandler;
    private Looper mLooper;
    private ImageReader mImageReader;
    private int mRotation;
    private OrientationChangeCallback mOrientationChangeCallback;
    private OnAsImplListener mOnAsImplListener;
    private OnAsServiceListener mOnAsServiceListener;

    /**
     * Selects the path in sendAsData: false pushes raw RGBA frames, true converts and encodes
     * them. It is also the loop condition of the encoder send thread.
     */
    private boolean isAsHardEncoded = false;
    private boolean isAsStarted = false;
    /**
     * Passed to pushAsData and to the encoder; with 5 the send thread paces itself at 1000 / 5 - 5
     * = 195 ms per tick.
     */
    private int fps = 5;
    /**
     * Frames waiting for the send thread, guarded by this service's monitor; addData keeps it to
     * at most one entry.
     */
    private List<AsData> asDataList = null;
    /**
     * Pool of AsData objects whose buffers the capture callback refills instead of allocating new
     * ones.
     */
    private List<AsData> asRecoverDataList = null;

    private static final int AS_SEND_BEGIN = 0;
    private static final int AS_SEND_SUCCESS = 1;
    private static final int AS_SEND_FAILURE = -1;

    /**
     * Push state of the current encoded packet: BEGIN while waiting, SUCCESS or FAILURE as set by
     * the push callback, and back to BEGIN once the packet is done.
     */
    private AtomicInteger nAsSendFlag = new AtomicInteger(AS_SEND_BEGIN);
    /**
     * Monitor the encoder send thread waits on until a push callback reports a result.
     */
    private Object mAsHardEncodeObject = new Object();
    /**
     * Monitor the encoder send thread waits on while its packet queue is empty.
     */
    private Object mAsHardEncodeNotify = new Object();
    /**
     * FIFO of encoded packets, guarded by this service's monitor.
     */
    private List<AsHardEncodeData> asHardEncodeList = new ArrayList<>();

    private AsHardEncodeData mPreHardEncodeData = null;
    /**
     * Size of the latest frame handed to onAsData; initHardEncoder sizes a new encoder from it.
     */
    private int mRealWidth;
    private int mRealHeight;
    protected VideoHardEncoded mVideoHardEncoded;
    /**
     * Guards creating, feeding and releasing the encoder.
     */
    private final Object mHardEncoderLock = new Object();
    private Thread mAsHardEncodeThread;

    /**
     * Capture and hardware encoding run only while both this flag and bAsBegin are true.
     */
    private AtomicBoolean bAsPushBegin = new AtomicBoolean(false);
    private AtomicBoolean bAsBegin = new AtomicBoolean(false);

    private Thread asSendThread = null;
    /**
     * Cleared in onDestroy to end the send thread's loop.
     */
    private AtomicBoolean bAsSendRunning = new AtomicBoolean(false);
    /**
     * While set, the send thread blocks on asObject instead of sending.
     */
    private AtomicBoolean bAsSendStop = new AtomicBoolean(false);
    private Object asObject = new Object();
    /**
     * Private copy of the newest frame, sent on every tick so the receiver keeps getting frames
     * while the screen is static.
     */
    private AsData mLastData = null;
    /**
     * Start of the current one-second window for logging how many frames were sent.
     */
    private long nSendTime = Calendar.getInstance().getTimeInMillis();
    private int nSendFrameCount = 0;

    private Runnable asSendRunnable = new Runnable() {
        @Override
        public void run() {
            while (bAsSendRunning.get()) {
                long nTime = Calendar.getInstance().getTimeInMillis();
                synchronized (asObject) {
                    // Blocks while sharing is paused; startMediaProjection clears bAsSendStop and
                    // calls notifyAll, and in onDestroy the interrupt plus a false bAsSendRunning
                    // lets the loop exit.
                    while (bAsSendStop.get() && bAsSendRunning.get()) {
                        try {
                            asObject.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The newest pending frame, or null when nothing new arrived since the last tick.
                AsData asData = removeData();
                if (asData != null && asData.data != null) {
                    if (mLastData == null) {
                        mLastData = new AsData();
                    }
                    mLastData.width = asData.width;
                    mLastData.height = asData.height;
                    // The copy buffer is reallocated only when the frame size changes, as after a
                    // rotation rebuilds the virtual display.
                    if (mLastData.data == null || mLastData.data.length != asData.data.length) {
                        mLastData.data = new byte[asData.data.length];
                    }
                    System.arraycopy(asData.data, 0, mLastData.data, 0, asData.data.length);

                    // The pixels are already copied, so the AsData goes back to the pool for the
                    // capture callback to refill.
                    addRecoverData(asData);
                }

                // the last frame is sent again when no new one has arrived
                if (mLastData != null) {
                    long nSendTimeNew = Calendar.getInstance().getTimeInMillis();
                    // Logs the send count once a second and starts a new window.
                    if (nSendTimeNew - nSendTime > 1000) {
                        GenseeLog.d(TAG, "asSendRunnable send as data per coutn = " + nSendFrameCount);
                        nSendFrameCount = 0;
                        nSendTime= nSendTimeNew;
                    }
                    nSendFrameCount++;
                    sendAsData(mLastData);
                }

                // When the tick's work took less than 1000/fps - 5 ms the thread sleeps that full
                // interval rather than the remainder, so at fps 5 a tick lasts about 195 ms plus
                // the work; a slower tick skips the sleep and is logged.
                int spend = (int) (Calendar.getInstance().getTimeInMillis() - nTime);
                try {
                    if (spend < (1000 / fps - 5)) {
                        Thread.sleep(1000 / fps - 5);
                    } else {
                        GenseeLog.w(TAG, "asSendRunnable spend time = " + spend);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            GenseeLog.i(TAG, "asSendThread send thread exit");
        }
    };

    private WindowManager.LayoutParams wLayoutParams;

    private List<byte[]> asSoftList = new ArrayList<>();
    private AtomicBoolean bSendAsFlag = new AtomicBoolean(false);

    private int nAsWidth = 540;
    private int nAsHegith = 960;

    public void setOnAsServiceListener(OnAsServiceListener onAsServiceListener) {
        mOnAsServiceListener = onAsServiceListener;
    }

    public void setOnAsImplListener(OnAsImplListener onAsImplListener) {
        mOnAsImplListener = onAsImplListener;
    }

    private synchronized void addAsSoftList(byte[] yuv) {
        asSoftList.add(yuv);
    }

    private synchronized byte[] removeAsSoft() {
        if (asSoftList.size() > 0) {
            return asSoftList.remove(0);
        }
        return null;
    }

    /**
     * Called by the send thread each tick with the retained copy of the newest frame.
     */
    private void sendAsData(final AsData asData) {
        if (!isAsHardEncoded) {
            // While an earlier software push is still waiting for its callback, this frame is
            // dropped instead of queued.
            if (bSendAsFlag.get()) {
                GenseeLog.w(TAG, "sendAsData filter data");
                return;
            }
            bSendAsFlag.set(true);
            if (asDataList.size() >= 1) {
                GenseeLog.w(TAG, "AsSoftData asDataList size = " + asDataList.size());
            }
            IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
            GenseeLog.i(TAG, "pushAsData start");
            // bSendAsFlag is cleared in the callback, or at once when pushAsData returns false, so
            // that a later tick can push again.
            if (!((AsEventImpl) asEvent).pushAsData(asData.data, fps, 2, asData.width, asData.height, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean successful, int i, String s) {
                    bSendAsFlag.set(false);
                    GenseeLog.i(TAG, "pushAsData end");
                }
            })) {
                bSendAsFlag.set(false);
            }
            return;
        }

        // Outside an active push session the encoder is released, so the next session creates a
        // new one sized from its first frame.
        if (!bAsPushBegin.get() || !bAsBegin.get()) {
            releaseHardEncoder();
            return;
        }

        int nCount = getHardEncodeDataSize();
        // Two or more encoded packets still waiting for the encoder send thread means pushes lag
        // behind, so this frame is not encoded.
        if (nCount >= 2) {
            GenseeLog.w(TAG, "AsHardEncodeData send exception");
            return;
        }
        onAsData(asData.width, asData.height, asData.data);
    }


    /**
     * Clears both flags, so capture stops queuing frames and the hardware path releases its
     * encoder on the next tick.
     */
    public void onAsPushModeEnd() {
        bAsPushBegin.set(false);
        bAsBegin.set(false);
    }

    public void onAsPushModeBegin() {
        bAsPushBegin.set(true);
    }

    public void onAsBegin() {
        bAsBegin.set(true);
    }

    /**
     * Captured frame: width and height in pixels, data holding width * height * 4 RGBA bytes
     * without row padding.
     */
    private class AsData {
        private int width;
        private int height;
        private byte[] data;
    }

    /**
     * Promotes the service to the foreground with a notification that opens the given activity's
     * class; from API 29 it also declares the media-projection foreground type.
     */
    public void setConnectActivity(Activity activity) {
        Intent notificationIntent = new Intent(this, activity.getClass());
        // 在Notification上激活Activity
        PendingIntent activityPt = PendingIntent.getActivity(this, 0, notificationIntent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        // create a Notification用于将Service切换至前台
        Notification.Builder builder = new Notification.Builder(this);
        // From API 26 a notification needs a channel, so a low-importance channel with id TAG,
        // named after the app label, is created first.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(TAG, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, TAG);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.ic_menu_share).setContentTitle("My title").setContentText("My content").setContentIntent(activityPt).build();
        // 前台服务的id不能是0
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        asDataList = new ArrayList<>();
        asRecoverDataList = new ArrayList<>();
        fps = 5;
        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Looper thread for the virtual display, image, projection and rotation callbacks; mLooper
        // and mHandler are assigned on that thread, so they stay null until it has run.
        new Thread() {
            public void run() {
                GenseeLog.i(TAG, "handler looper finish1");
                Looper.prepare();
                mLooper = Looper.myLooper();
                mHandler = new Handler();
                Looper.loop();
                GenseeLog.i(TAG, "handler looper finish");
            }
        }.start();

        // The send thread runs for the service's whole life; with no frame yet it only sleeps each
        // tick.
        asSendThread = new Thread(asSendRunnable);
        bAsSendRunning.set(true);
        asSendThread.start();
    }

    /**
     * Switching modes releases any encoder, and in hardware mode onAsData creates a new one on the
     * next frame; switching off also ends the encoder send thread's loop once it next checks the
     * flag.
     */
    public void setAsHardEncoded(boolean isAsHardEncoded) {
        if (this.isAsHardEncoded != isAsHardEncoded) {
            this.isAsHardEncoded = isAsHardEncoded;
            releaseHardEncoder();
        }
        GenseeLog.d(TAG, "setAsHardEncoded isAsHardEncoded = " + isAsHardEncoded);
    }

    /**
     * When a projection is already running, only announces push mode and begin to the routine
     * again; otherwise starts AsTransparentActivity, which from a service context needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void asAuthorization() {
        if (isAsStarted) {
            RTRoom.getIns().getRoutine().asPushModeEnable(true, null);
            RTRoom.getIns().getRoutine().asBegin(false, null);
        } else {
            Intent intent = new Intent(this, AsTransparentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    public void asAuthorizationFailure() {

    }


    /**
     * Starts a sharing session from a granted projection result. Pending frames and mLastData are
     * cleared and the send thread woken before capture starts, so no frame from an earlier session
     * is sent again; the routine is told to enable push mode and begin before the projection is
     * created.
     */
    public void startMediaProjection(int resultCode, Intent attachedData, int mDensity, Display mDisplay) {

        // Baseline that the orientation callback compares the display rotation against.
        mRotation = mDisplay.getRotation();
        if (mOnAsImplListener != null) {
            mOnAsImplListener.onAsStart();
        }
        synchronized (this) {
            asDataList.clear();
        }
        isAsStarted = true;
        bAsSendStop.set(false);
        mLastData = null;
        synchronized (asObject) {
            asObject.notifyAll();
        }
        // Re-adds a float window registered earlier; asAddFloatWindowView adds it only now that
        // isAsStarted is true.
        if (windowView != null && wLayoutParams != null) {
            asAddFloatWindowView(windowView, wLayoutParams);
        }
        RTRoom.getIns().getRoutine().asPushModeEnable(true, null);
        RTRoom.getIns().getRoutine().asBegin(false, null);
        this.sMediaProjection = mProjectionManager.getMediaProjection(resultCode, attachedData);
        this.mDensity = mDensity;
        this.mDisplay = mDisplay;
        createVirtualDisplay();
        // The stop callback runs on mHandler's looper thread, as do the image and display
        // callbacks.
        sMediaProjection.registerCallback(new MediaProjectionStopCallback(), mHandler);
        this.mOrientationChangeCallback = new OrientationChangeCallback(this);
        // Starts the 500 ms rotation poll; the sensor listener is enabled as well when the device
        // can report orientation.
        mHandler.post(orientationRunnable);

        if (mOrientationChangeCallback.canDetectOrientation()) {
            mOrientationChangeCallback.enable();
        }
    }

    /**
     * Releases the virtual display and closes its image reader, detaching the reader's listener
     * first.
     */
    private void releaseVirtualDisplay() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        if (mImageReader != null) {
            // With the listener detached, no onImageAvailable call reaches the reader after it is
            // closed.
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
        }
    }

    /**
     * Rebuilds the virtual display on the looper thread so that createVirtualDisplay reads the
     * display's new real size; an exception is only printed, which leaves no virtual display if
     * creation fails.
     */
    public void rotationChanged() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    releaseVirtualDisplay();
                    createVirtualDisplay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ends a session while keeping the service and its threads alive: pauses the send thread,
     * releases the encoder, tells the routine asEnd, stops rotation tracking and stops the
     * projection on the looper thread, whose stop callback then releases the virtual display. An
     * attached float window stays; stopProjection removes it first.
     */
    public void onlyStopProjection() {
        AsSendService.this.bAsSendStop.set(true);
        isAsStarted = false;
        releaseHardEncoder();
        RTRoom.getIns().getRoutine().asEnd(null);

        if (mOrientationChangeCallback != null) {
            mOrientationChangeCallback.disable();
        }
        removeOrientationRunnable();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sMediaProjection != null) {
                    sMediaProjection.stop();
                }
            }
        });
        synchronized (this) {
            asDataList.clear();
        }
    }

    /**
     * Removes an attached float window, then ends the session.
     */
    public void stopProjection() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowView != null) {
            ViewParent parent = windowView.getParent();
            if (parent != null) {
                wm.removeView(windowView);
            }
        }
        onlyStopProjection();
    }

    /**
     * Sizes capture from the display's real metrics halved, so a 1080x2340 screen gives a 540x1170
     * reader and virtual display; the reader holds at most two RGBA_8888 images and its listener
     * runs on mHandler.
     */
    private void createVirtualDisplay() {
        // get width and height
        Point size = new Point();
        mDisplay.getSize(size);

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        mDisplay.getRealMetrics(realDisplayMetrics);
        int realWidth = realDisplayMetrics.widthPixels;
        int realHeight = realDisplayMetrics.heightPixels;

        // capture at half of the real screen size
        realWidth = realWidth / 2;
        realHeight = realHeight / 2;
        GenseeLog.d(TAG, "createVirtualDisplay" + " width = " + realWidth + " height = " + realHeight);
        mImageReader = ImageReader.newInstance(realWidth, realHeight, PixelFormat.RGBA_8888, 2);
        mVirtualDisplay = sMediaProjection.createVirtualDisplay(SCREENCAP_NAME, realWidth, realHeight, mDensity, VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null, mHandler);

        mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);
    }

    /**
     * Keeps only the newest frame pending: unsent frames move to the pool for reuse, so a slow
     * send thread skips frames instead of building a backlog.
     */
    private synchronized void addData(AsData asData) {
        if (asDataList.size() > 0) {
            asRecoverDataList.addAll(asDataList);
            asDataList.clear();
        }
        asDataList.add(asData);
    }

    private synchronized void addRecoverData(AsData asData) {
        asRecoverDataList.add(asData);
    }

    /**
     * Oldest pooled object, or null when the pool is empty.
     */
    private synchronized AsData removeRecoverData() {
        if (asRecoverDataList.size() > 0) {
            return asRecoverDataList.remove(0);
        }
        return null;
    }

    /**
     * Takes the last entry, which addData makes the only one.
     */
    private synchronized AsData removeData() {
        if (asDataList.size() > 0) {
            return asDataList.remove(asDataList.size() - 1);
        }
        return null;
    }

    /**
     * Start of the current one-second window for logging capture frames per second, with
     * frameCount as its counter.
     */
    long nTime = Calendar.getInstance().getTimeInMillis();
    int frameCount = 0;
    boolean bFirstFrame = false;
    long nPreTime = Calendar.getInstance().getTimeInMillis();
    /**
     * Scratch copy of the image plane including row padding, reallocated only when its size
     * changes.
     */
    private byte[] mImageData = null;

    /**
     * Runs on the looper thread for each image the reader produces.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Bitmap bitmap = null;
            Image image = null;
            FileOutputStream fos = null;
            try {
                // the image is always acquired so that it gets closed, even before sharing has begun
                image = mImageReader.acquireLatestImage();
                // The reader holds only two images, so an image dropped here must still be closed,
                // which the finally block does.
                if (!bAsBegin.get() || !bAsPushBegin.get()) {
                    return;
                }

                if (image != null) {
                    long nTime = Calendar.getInstance().getTimeInMillis();
                    if (nTime - AsSendService.this.nTime > 1000) {
                        GenseeLog.i(TAG, "onImageAvailable read framecount count per = " + frameCount);
                        AsSendService.this.nTime = nTime;
                        frameCount = 0;
                    }
                    frameCount++;

                    final Image.Plane[] planes = image.getPlanes();
                    final ByteBuffer buffer = planes[0].getBuffer();
                    final int pixelStride = planes[0].getPixelStride();
                    final int rowStride = planes[0].getRowStride();
                    final int width = image.getWidth();
                    final int height = image.getHeight();
                    // Bytes after each row's pixels: width 540, pixelStride 4 and rowStride 2176
                    // give 2176 - 2160 = 16.
                    final int rowPadding = rowStride - pixelStride * width;

                    AsData asData = removeRecoverData();
                    if (asData == null) {
                        asData = new AsData();
                    }

                    // Row width in pixels including padding: 540 + 16 / 4 = 544, so the scratch
                    // buffer takes 544 * height * 4 bytes.
                    int nNewWidth = image.getWidth() + rowPadding / pixelStride;
                    if (mImageData == null || mImageData.length != nNewWidth * height * 4) {
                        mImageData = new byte[nNewWidth * height * 4];
                    }
                    buffer.get(mImageData, 0, mImageData.length);

                    asData.width = width;
                    asData.height = height;
                    // A pooled object keeps its buffer while the size matches, avoiding an
                    // allocation per frame.
                    if (asData.data == null || asData.data.length != asData.width * asData.height * 4) {
                        asData.data = new byte[asData.width * asData.height * 4];
                    }
                    // strip the row padding line by line
                    if (rowPadding > 0) {
                        for (int i = 0; i < asData.height; i++) {
                            // In that example row i starts at i * 2176 in the scratch buffer and
                            // at i * 2160 in the packed buffer, and 2160 bytes are copied per row.
                            System.arraycopy(mImageData, i * (nNewWidth * 4), asData.data, i * (asData.width * 4), (asData.width * 4));
                        }
                    } else {
                        System.arraycopy(mImageData, 0, asData.data, 0, asData.data.length);
                    }
                    addData(asData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (image != null) {
                    image.close();
                }
            }
        }
    }

    /**
     * Tears down the encoder, the rotation listener, the foreground state and the session, then
     * the looper thread. The virtual display release is posted before quitSafely, so the looper
     * runs it before exiting. Last, both worker threads get their loop flags cleared and are
     * interrupted to leave any wait or sleep.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseHardEncoder();
        if (mOrientationChangeCallback != null) {
            mOrientationChangeCallback.disable();
        }
        stopForeground(true);
        stopProjection();
        if (mLooper != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseVirtualDisplay();
                }
            });
            mLooper.quitSafely();
            mLooper = null;
        }
        bAsSendRunning.set(false);
        isAsHardEncoded = false;
        if (mAsHardEncodeThread != null) {
            mAsHardEncodeThread.interrupt();
            mAsHardEncodeThread = null;
        }
        if (asSendThread != null) {
            asSendThread.interrupt();
            asSendThread = null;
        }
    }


    /**
     * Runs when the projection stops, whether through stop() in onlyStopProjection or by the
     * system; cleanup is posted to the looper thread that created the display.
     */
    private class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Log.e("ScreenCapture", "stopping projection.");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseVirtualDisplay();
                    if (mOrientationChangeCallback != null) {
                        mOrientationChangeCallback.disable();
                    }
                    removeOrientationRunnable();
                    // Unregisters so that the stopped projection no longer holds this callback.
                    sMediaProjection.unregisterCallback(MediaProjectionStopCallback.this);
                }
            });
        }
    }

    public class AsServiceBinder extends Binder {

        public AsSendService getService() {
            return AsSendService.this;
        }
    }

    /**
     * Each bind gets a new binder, all returning this same service instance.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return new AsServiceBinder();
    }

    // polls the display rotation every 500 ms
    private Runnable orientationRunnable = new Runnable() {

        @Override
        public void run() {
            // onOrientationChanged ignores its argument and reads the display rotation itself; the
            // runnable reposts itself until removeOrientationRunnable cancels it.
            if (mOrientationChangeCallback != null) {
                mOrientationChangeCallback.onOrientationChanged(0);
                mHandler.postDelayed(this, 500);
            }
        }
    };

    private void removeOrientationRunnable() {
        mHandler.removeCallbacks(orientationRunnable);
    }

    /**
     * Detects rotation by comparing the display's rotation with mRotation; both the orientation
     * sensor and the 500 ms poll call it.
     */
    private class OrientationChangeCallback extends OrientationEventListener {
        public OrientationChangeCallback(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Serializes the check-and-update of mRotation between the sensor callback and the
            // poll.
            synchronized (this) {
                final int rotation = mDisplay.getRotation();
                // Only a change acts: going from ROTATION_0 to ROTATION_90 notifies the service
                // listener and rebuilds the virtual display at the new real size.
                if (rotation != mRotation) {
                    mRotation = rotation;

                    if (mOnAsServiceListener != null) {
                        mOnAsServiceListener.onAsRotationChanged(mRotation);
                    }
                    rotationChanged();
                }
            }
        }
    }

    /**
     * Creates the encoder at mRealWidth x mRealHeight with the service fps and a bit rate of
     * 400000, registering this service for its output; while an encoder exists a call does
     * nothing.
     */
    private void initHardEncoder() {
        synchronized (mHardEncoderLock) {
            if (mVideoHardEncoded == null) {
                mVideoHardEncoded = new VideoHardEncoded(mRealWidth, mRealHeight, null);
                mVideoHardEncoded.setFps(fps);
                mVideoHardEncoded.setBitRate(400000);
                mVideoHardEncoded.setOnVideoHardEncodeDataCallback(this);
            }
        }
    }

    /**
     * Takes the same lock that guards feeding frames, so release never overlaps sendEncodeFrame.
     */
    private void releaseHardEncoder() {
        synchronized (mHardEncoderLock) {
            if (mVideoHardEncoded != null) {
                mVideoHardEncoded.release();
                mVideoHardEncoded = null;
            }
        }
    }

    private void onAsData(int width, int height, byte[] yuv) {
        // Records the frame size that initHardEncoder uses when it has to create an encoder.
        if (mRealWidth != width || mRealHeight != height) {
            mRealWidth = width;
            mRealHeight = height;
        }

        if (isAsHardEncoded) {
            if (mVideoHardEncoded == null) {
                initHardEncoder();
            }
        }
        // YV12 uses 12 bits per pixel, so a 540x960 frame needs 540 * 960 * 3 / 2 = 777600 bytes.
        byte[] yuvOut = new byte[width * height * 3 / 2];
        VideoCoreLibrary.RGBABYTEtoYV12(yuv, width, height, yuvOut);
        if (isAsHardEncoded) {
            synchronized (mHardEncoderLock) {
                if (mVideoHardEncoded != null) {
                    mVideoHardEncoded.sendEncodeFrame(yuvOut, width, height, 0);
                }
            }

            return;
        }
	}

    /**
     * Notified when startMediaProjection begins a session.
     */
    public interface OnAsImplListener {
        void onAsStart();
    }

    /**
     * Remembers the view and params so startMediaProjection can add them again, detaches the view
     * from any current parent, and attaches it only while a session is running.
     */
    public void asAddFloatWindowView(View view, WindowManager.LayoutParams params) {
        this.windowView = view;
        this.wLayoutParams = params;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        {
            ViewParent parent = view.getParent();
            if (parent != null) {
                wm.removeView(view);
            }
        }

        if (isAsStarted) {
            wm.addView(view, params);
        }
    }

    /**
     * Leaves showing the stop confirmation to the service listener; nothing happens when none is
     * set.
     */
    public void stopAsConfirm() {
        if (mOnAsServiceListener != null) {
            mOnAsServiceListener.showAsStopConfirmDialog(this);
        }
    }

    private View windowView;

    /**
     * Encoder output callback: starts a send thread when none is alive, queues the packet, then
     * wakes the thread in case it waits on an empty queue.
     */
    @Override
    public void onVideoHardEncodeData(byte[] data, VideoParam videoParam) {
        if (mAsHardEncodeThread == null || !mAsHardEncodeThread.isAlive()) {
            mAsHardEncodeThread = new Thread(mAsHardEncodeRunnable);
            mAsHardEncodeThread.start();
        }

        AsHardEncodeData asHardEncodeData = new AsHardEncodeData();
        asHardEncodeData.data = data;
        asHardEncodeData.videoParam = videoParam;
        addHardEncodeData(asHardEncodeData);

        synchronized (mAsHardEncodeNotify) {
            mAsHardEncodeNotify.notifyAll();
        }
    }

    private Runnable mAsHardEncodeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs until hardware mode is switched off; onDestroy also interrupts it to break a
            // wait.
            while (isAsHardEncoded) {
                mPreHardEncodeData = removeHardEncodeData();
                // With the queue empty, waits for onVideoHardEncodeData to add a packet and
                // notify, then checks again.
                if (mPreHardEncodeData == null) {
                    synchronized (mAsHardEncodeNotify) {
                        try {
                            mAsHardEncodeNotify.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                }

                // retry the same frame until the push is confirmed
                while (nAsSendFlag.get() != AS_SEND_SUCCESS && isAsHardEncoded) {
                    if (mPreHardEncodeData != null) {
                        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
                        VideoParam p = mPreHardEncodeData.videoParam;
                        final AtomicBoolean bHaveSend = new AtomicBoolean(false);
                        // A false return from pushAsData sets SUCCESS, so the packet is dropped
                        // rather than retried; otherwise the callback records the result and wakes
                        // the waiting thread.
                        if (!((AsEventImpl) asEvent).pushAsData(mPreHardEncodeData.data, fps, p.fmt, p.width, p.height, new OnTaskRet() {
                            @Override
                            public void onTaskRet(boolean successful, int i, String s) {
                                synchronized (mAsHardEncodeObject) {
                                    bHaveSend.set(true);
                                    nAsSendFlag.set(successful ? AS_SEND_SUCCESS : AS_SEND_FAILURE);
                                    mAsHardEncodeObject.notifyAll();
                                    GenseeLog.i(TAG, "pushAsData p.fmt1 = " + p.fmt + " nAsSendFlag = " + nAsSendFlag);
                                }
                            }
                        })) {
                            nAsSendFlag.set(AS_SEND_SUCCESS);
                        }

                        // bHaveSend covers a callback that ran before this block, so the thread
                        // waits only while no result has arrived.
                        synchronized (mAsHardEncodeObject) {
                            if (bHaveSend.get()) {
                                GenseeLog.i(TAG, "pushAsData p.fmt2 = " + p.fmt + " nAsSendFlag = " + nAsSendFlag + " bHaveSend = " + bHaveSend.get());
                            }

                            if (nAsSendFlag.get() != AS_SEND_SUCCESS && !bHaveSend.get()) {
                                try {
                                    mAsHardEncodeObject.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                GenseeLog.i(TAG, "pushAsData p.fmt2 = " + p.fmt + " nAsSendFlag = " + nAsSendFlag);
                            }
                        }


                        // On success the flag returns to BEGIN for the next packet; after a
                        // failure the thread sleeps 10 ms and pushes the same packet again.
                        if (nAsSendFlag.get() == AS_SEND_SUCCESS) {
                            mPreHardEncodeData = null;
                            nAsSendFlag.set(AS_SEND_BEGIN);
                            break;
                        }

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            GenseeLog.i(TAG, "ashardencode send thread exit");
        }
    };

    /**
     * Encoded packet with the parameters whose fmt, width and height go to pushAsData.
     */
    private class AsHardEncodeData {
        private byte[] data;
        private VideoParam videoParam;
    }

    private synchronized void addHardEncodeData(AsHardEncodeData data) {
        asHardEncodeList.add(data);
    }

    private synchronized AsHardEncodeData removeHardEncodeData() {
        if (asHardEncodeList.size() > 0) {
            return asHardEncodeList.remove(0);
        }
        return null;
    }

    /**
     * Backlog size that sendAsData checks before encoding another frame.
     */
    private synchronized int getHardEncodeDataSize() {
        if (asHardEncodeList == null) {
            return 0;
        }
        return asHardEncodeList.size();
    }
}
