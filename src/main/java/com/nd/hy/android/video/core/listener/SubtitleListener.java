package com.nd.hy.android.video.core.listener;

import com.nd.hy.android.video.core.model.Subtitle;

/**
 * <strong>字幕监听器</strong>
 */
public interface SubtitleListener {

    /**
     * 字幕发生改变时
     */
    void onSubtitleChanged(Subtitle text);
}
