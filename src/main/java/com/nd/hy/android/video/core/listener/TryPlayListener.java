package com.nd.hy.android.video.core.listener;

import com.nd.hy.android.video.core.model.Video;

/**
 * <strong>试看事件监听器</strong>
 */
public interface TryPlayListener {
    /**
     * 试看开始事件回调
     * @param currentVideo 当前视频
     * @param currentPosition 当前时长
     * @param isNext 是否为准备播放下一个视频而结束
     */
    void onTryPlay(Video currentVideo, long currentPosition, boolean isNext);

}
