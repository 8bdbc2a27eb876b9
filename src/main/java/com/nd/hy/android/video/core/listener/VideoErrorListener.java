/*
 * Single callback that receives an UploadErrorMessage when video playback reports an error.
 */
package com.nd.hy.android.video.core.listener;

import com.nd.hy.android.error.log.model.UploadErrorMessage;

/**
 * <strong>视频播放错误事件监听</strong>
 */

public interface VideoErrorListener {
     void onVideoError(UploadErrorMessage uploadErrorMessage);
}
