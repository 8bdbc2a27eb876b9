/*
 * Bridges the conference engine's video events and the device camera: events from
 * IRTEvent.IVideoEvent are logged and relayed to an optional IVideoCallBack, while capture runs
 * through a local video view. getDeviceName must be called for the cameras before
 * startCaptureVideo, because capture picks its camera from the name list that getDeviceName fills.
 * startCaptureVideo stores the send handle that sendVideoData needs, and stopCaptureVideo clears
 * it, so frames reach the native layer only between those two calls. Capture sizes come from
 * values saved in RTSharedPref, adjusted by the view's orientation mode.
 */
package com.gensee.video;

import android.content.Context;
import android.hardware.Camera;

import com.gensee.callback.IVideoCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;
import com.gensee.view.ILocalVideoView;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AbsVideoBase extends AbsModule implements IRTEvent.IVideoEvent, IVideoCoreInterface {
    /**
     * Native send handle; nonzero only between startCaptureVideo and stopCaptureVideo, and
     * sendVideoData refuses frames while it is 0.
     */
    private long videoHandle = 0;
    protected long localUserId;
    protected IVideoCallBack mVideoCallback;
    private static final String TAG = "AbsVideoBase";
    /**
     * Camera names built by getDeviceName, in call order and without duplicates; stays null until
     * the first getDeviceName call.
     */
    private List<String> cameras = null;
    private ILocalVideoView mLocalVideoView;
    private ISinkCropRotationData mSinkCropRotationData;
    protected boolean isLodPlaying = false;

    public AbsVideoBase() {
        // Boolean.FALSE unboxes to false, so this body never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onVideoJoinConfirm(boolean bOK) {
        GenseeLog.d(TAG, "onVideoJoinConfirm isOk = " + bOK);
        if (null != mVideoCallback)
            mVideoCallback.onVideoJoinConfirm(bOK);
    }

    @Override
    public void onVideoCameraAvailiable(boolean bIsAvailiable) {
        GenseeLog.d(TAG, "onVideoCameraAvailiable isAvailiable = " + bIsAvailiable);
        if (null != mVideoCallback)
            mVideoCallback.onVideoCameraAvailiable(bIsAvailiable);
    }

    @Override
    public void onVideoCameraClosed() {
        GenseeLog.d(TAG, "onVideoCameraClosed");
        if (null != mVideoCallback)
            mVideoCallback.onVideoCameraClosed();
    }

    @Override
    public void onVideoDisplay(UserInfo user) {
        GenseeLog.d("onVideoDisplay user = " + user);
        if (null != mVideoCallback)
            mVideoCallback.onVideoDisplay(user);
    }

    @Override
    public void onVideoActived(UserInfo user, boolean bActived) {
        GenseeLog.d(TAG, "onVideoActived user = " + user + " bActived = " + bActived);
        if (null != mVideoCallback)
            mVideoCallback.onVideoActived(user, bActived);
    }

    @Override
    public void onVideoUndisplay(long userId) {
        GenseeLog.d(TAG, "onVideoUndisplay userId = " + userId);
        if (null != mVideoCallback)
            mVideoCallback.onVideoUndisplay(userId);
    }

    @Override
    public void onVideoSyncDisplay(boolean autoSync, long[] userList) {
        // Only logs; the sync request is not passed on to the callback.
        GenseeLog.d(TAG, "onVideoSyncDisplay bAutoSync = " + autoSync);

    }

    /**
     * Time of the last frame log; because it starts at 0, the first frame is always logged.
     */
    private long nStartTime;

    @Override
    public void onVideoData4Render(long userId, int width, int height, int fmt, float framRatio, byte[] data, int len) {
        long nCurTime = Calendar.getInstance().getTimeInMillis();
        // Logs frame details at most once every 60000 ms, while every frame is still forwarded
        // below.
        if (nCurTime - nStartTime > 60000) {
            GenseeLog.d(TAG, "onVideoData4Render userId = " + userId + " width = " + width + " height = " + height + " len = " + len);
            nStartTime = nCurTime;
        }
        if (null != mVideoCallback) {
            mVideoCallback.onVideoDataRender(userId, width, height, fmt, framRatio, data);
        }
    }

    @Override
    public String getDeviceName(int index) {
        GenseeLog.d(TAG, "getDeviceName index = " + index);
        String strName;
        // The name encodes index, facing and orientation, e.g. index 1 facing front at orientation
        // 270 gives "Camera_1_Facing front, Orientation 270"; startCaptureVideo later looks for
        // the "_Facing front" part.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            strName = "Camera_" + index + "_Facing back, Orientation " + info.orientation;
        } else {
            strName = "Camera_" + index + "_Facing front, Orientation " + info.orientation;
        }
        if (cameras == null) {
            cameras = new ArrayList<String>();
        }

        if (!cameras.contains(strName)) {
            cameras.add(strName);
        }
        return strName;
    }

    @Override
    public boolean startCaptureVideo(long sendHandle, String uniqueName, int width, int height, int fps) {
        int cameraIndex = -1;
        GenseeLog.d(TAG, "StartCaptureVideo sendHandle " + sendHandle + " uniq = " + uniqueName + " width = " + width + " height = " + height + " fps = " + fps);
        // Fails when no camera names have been collected or no name was given; nothing is opened
        // and the handle is left unchanged.
        if (cameras == null || cameras.size() == 0 || uniqueName == null || "".equals(uniqueName)) {
            return false;
        }

        // Mode 10 keeps the requested size. Modes 11 and 12 replace it with the saved size,
        // swapped: saved width 320 and height 240 give width 240 and height 320. Any other mode,
        // including a missing view, just swaps the requested values. VideoParam below takes height
        // first, which swaps them once more.
        if (!isUnCrop()) {
            if (isPortrait9_16() || isLandscape16_9()) {
                int prefWidth = RTSharedPref.getIns().getInt(PREF_KEY_VIDEO_WIDTH, width);
                width = RTSharedPref.getIns().getInt(PREF_KEY_VIDEO_HEIGHT, height);
                height = prefWidth;
            } else {
                int temp = width;
                width = height;
                height = temp;
            }
        }
        videoHandle = sendHandle;
        // The first front camera wins; otherwise the camera matching uniqueName is used
        int alignFrontCamera = -1;
        // A uniqueName match is used only when the list holds no front camera; if neither is
        // found, -1 is passed as the camera index.
        for (int i = 0; i < cameras.size(); i++) {
            String cameraName = cameras.get(i);
            if (cameraName == null || "".equals(cameraName)) {
                continue;
            }
            if (cameraName.contains("_Facing front, Orientation ")) {
                alignFrontCamera = i;
                break;
            }

            if (cameraName.equals(uniqueName)) {
                cameraIndex = i;
            }
        }
        // The frame rate is fixed at 15 here. Without a local view only a warning is logged, and
        // the method still returns true.
        VideoParam param = new VideoParam(height, width, 15, alignFrontCamera != -1 ? alignFrontCamera : cameraIndex);
        if (null != mLocalVideoView) {
            mLocalVideoView.open(param, this);
        } else {
            GenseeLog.w(TAG, "LocalVideoView is null");
        }
        return true;
    }

    @Override
    public boolean stopCaptureVideo() {
        GenseeLog.d(TAG, "stopCaptureVideo");
        // Once the handle is cleared, sendVideoData answers further frames with -1.
        videoHandle = 0;
        if (null != mLocalVideoView) {
            mLocalVideoView.close();
        }
        return true;
    }

    @Override
    public int getNumberOfCameras() {
        GenseeLog.d(TAG, "NumberOfCaptureDevices");
        return Camera.getNumberOfCameras();
    }

    @Override
    public int sendVideoData(byte[] data, VideoParam param) {
        // -1 means no capture is active; otherwise the native result is returned.
        if (videoHandle == 0)
            return -1;
        return sendData(data, param);
    }

    private int sendData(byte[] data, VideoParam param) {
        if (videoHandle != 0) {
            // param.bitCount is passed in the native len slot.
            return onVideoData(videoHandle, data, param.width, param.height, param.fmt, param.bitCount, param.rotate);
        }
        return 0;
    }

    private native int onVideoData(long user, byte[] data, int width, int height, int fmt, int len, int rotate);

    public interface ISinkCropRotationData {
        void onSinkCropRotationData(byte[] data, int width, int height, int fmt, int rotate);
    }

    /**
     * Passes the frame to the native crop and rotate step.
     */
    public void sendCropRotationData(byte[] data, int width, int height, int fmt, int rotate) {
        onRotationCropData(data, width, height, fmt, rotate);
    }

    /**
     * Forwards to the sink set by setSinkCropRotationData and drops the data when none is set.
     */
    public void onSinkCropRotationData(byte[] data, int width, int height, int fmt, int rotate) {
        if (null != mSinkCropRotationData)
            mSinkCropRotationData.onSinkCropRotationData(data, width, height, fmt, rotate);
    }

    private native void onRotationCropData(byte[] data, int width, int height, int fmt, int rotate);

    public void setVideoCallBack(IVideoCallBack iVideoCallBack) {
        mVideoCallback = iVideoCallBack;
    }

    public void setLocalVideoView(ILocalVideoView localVideoView) {
        mLocalVideoView = localVideoView;
    }

    @Override
    public void release() {
        // Releases the module first, then the local view if one was set.
        super.release();
        if (null != mLocalVideoView)
            mLocalVideoView.release();
    }

    private boolean isUnCrop() {
        // With no view set, this check and the two below are all false.
        return null != mLocalVideoView && 10 == mLocalVideoView.getOrientation();
    }

    /**
     * 竖屏：9_16
     */
    private boolean isPortrait9_16() {
        return null != mLocalVideoView && 11 == mLocalVideoView.getOrientation();
    }

    private boolean isLandscape16_9() {
        return null != mLocalVideoView && 12 == mLocalVideoView.getOrientation();
    }

    /**
     * FPS ignores def and defaults to 15. In mode 10 height reads the saved width (default 320)
     * and width reads the saved height (default 240). Modes 11 and 12 return the saved width for
     * the long side and derive the short side from it, e.g. 320*9/16 = 180, plus 180 % 16 = 4,
     * giving 184. With no mode, height defaults to 240 and width to 320. Other keys read their own
     * value with def.
     */
    public int getVideoParm(String key, int def) {
        if (PREF_KEY_VIDEO_FPS.equals(key))
            return RTSharedPref.getIns().getInt(key, 15);
        boolean flag = isUnCrop();
        if (PREF_KEY_VIDEO_HEIGHT.equals(key)) {
            if (flag) {
                key = PREF_KEY_VIDEO_WIDTH;
                def = PREF_VIDEO_320;
            } else if (isPortrait9_16()) {
                return RTSharedPref.getIns().getInt(PREF_KEY_VIDEO_WIDTH, PREF_VIDEO_320);
            } else if (isLandscape16_9()) {
                def = RTSharedPref.getIns().getInt(PREF_KEY_VIDEO_WIDTH, PREF_VIDEO_320) * 9 / 16;
                return def + def % 16;
            } else
                def = PREF_VIDEO_240;
        } else if (PREF_KEY_VIDEO_WIDTH.equals(key)) {
            if (flag) {
                key = PREF_KEY_VIDEO_HEIGHT;
                def = PREF_VIDEO_240;
            } else if (isPortrait9_16()) {
                def = RTSharedPref.getIns().getInt(PREF_KEY_VIDEO_WIDTH, PREF_VIDEO_320) * 9 / 16;
                return def + def % 16;
            } else if (isLandscape16_9()) {
                return RTSharedPref.getIns().getInt(PREF_KEY_VIDEO_WIDTH, PREF_VIDEO_320);
            } else
                def = PREF_VIDEO_320;
        }
        return RTSharedPref.getIns().getInt(key, def);
    }

    public void setSinkCropRotationData(ISinkCropRotationData datas) {
        mSinkCropRotationData = datas;
    }

    private final static String PREF_KEY_VIDEO_HEIGHT = "save.video.height";
    private final static String PREF_KEY_VIDEO_WIDTH = "save.video.width";
    private final static String PREF_KEY_VIDEO_FPS = "save.video.fps";

    private static final int PREF_VIDEO_240 = 240;
    private static final int PREF_VIDEO_320 = 320;

    @Override
    public void setVideoSize(Context context, final int width, final int height) {
        // These are the sizes startCaptureVideo and getVideoParm read back; nothing is stored if
        // initPref returns null.
        RTSharedPref sp = RTSharedPref.initPref(context);
        if (null != sp) {
            sp.putInt(AbsVideoBase.PREF_KEY_VIDEO_HEIGHT, height);
            sp.putInt(AbsVideoBase.PREF_KEY_VIDEO_WIDTH, width);
        }
    }

    @Override
    public int getCameraId() {
        // Returns -1 when the preference store is missing or no index has been saved.
        return RTSharedPref.getIns() != null ? RTSharedPref.getIns().getInt("KEY_CAMERA_INDEX", -1) : -1;
    }

    @Override
    public void saveCameraId(int cameraId) {
        if (RTSharedPref.getIns() != null) {
            RTSharedPref.getIns().putInt("KEY_CAMERA_INDEX", cameraId);
        } else {
            GenseeLog.w(TAG, " saveCameraId RTSharedPref.getIns() is null");
        }
    }
}
