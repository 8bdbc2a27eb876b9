package com.gensee.video;

public interface IVideoIndication {
    /**
     * 视频数据回调
     *
     * @param data   图像数据
     * @param width  宽
     * @param height 高
     */
    void onReceiveFrame(final byte[] data, final int width, final int height);
}
