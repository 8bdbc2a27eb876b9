package com.gensee.videoparam;

import android.content.Context;

public interface IVideoCoreInterface {
    /**
     * AbsVideoBase returns -1 here while no capture is active.
     */
    int sendVideoData(byte[] data, VideoParam param);

    /**
     * 设置分辨率
     *
     * @param context 上下文
     * @param width   宽
     * @param height  高
     */
    void setVideoSize(Context context, final int width, final int height);

    /**
     * AbsVideoBase returns -1 when no camera index is stored.
     */
    int getCameraId();

    void saveCameraId(int cameraId);

}
