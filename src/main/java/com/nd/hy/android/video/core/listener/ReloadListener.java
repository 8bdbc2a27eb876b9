package com.nd.hy.android.video.core.listener;

import com.nd.hy.android.video.core.model.Video;

import java.util.List;

/**
 * <strong>视频重新加载事件监听</strong>
 */
public interface ReloadListener {

    /**
     * 开始重新加载
     */
    void onReload(List<Video> list);
}
