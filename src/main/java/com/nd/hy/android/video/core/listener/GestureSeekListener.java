package com.nd.hy.android.video.core.listener;

/**
 * 手势监听器
 */
public interface GestureSeekListener {
    /**
     * 手势拖动开始
     *
     * @param currentTimeline 当前播放游标所指时间轴的时间(ms)
     */
    void onGestureSeekStart(long currentTimeline);

    /**
     * 拖动过程中获取当前
     *
     * @param currentTimeline 当前播放游标所指时间轴的时间(ms)
     * @param pendingTimeline 将播放的时间
     */
    void onGestureSeek(long currentTimeline, long pendingTimeline);

    /**
     * 手势拖动操作结束触发
     *
     * @param pendingTimeline 将要播放的时间
     */
    void onGestureSeekEnd(long pendingTimeline);

}
