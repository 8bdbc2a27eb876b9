package com.nd.hy.android.video.core.listener;

import com.nd.hy.android.video.core.model.Video;

import java.util.List;

/**
 * <strong>视频内容检查完成通知</strong>
 */
public interface ContentCheckListener {

    /**
     * 内容检查完成
     * @param needToView 需要查看的视频列表
     */
    void onCheckEnd(List<Video> needToView);

}
