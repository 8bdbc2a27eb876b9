/*
 * Callback told of a quality switch, receiving both the previous and the new Quality.
 */
package com.nd.hy.android.video.core.listener;

import com.nd.hy.android.video.core.model.Quality;

/**
 * <strong>清晰度监听器</strong>
 */
public interface QualityListener {

    void onVideoQualityChanged(Quality oldQuality, Quality newQuality);

}
