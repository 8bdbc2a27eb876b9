/*
 * Chooses the player implementation for a resource. createPlayer picks first by resource type and
 * then by the offline flag, passing allowProgress only to online players and fullScreen only to
 * document players. isSupported lists the same four types, so callers can check it first to avoid
 * a null player.
 */
package com.nd.hy.android.platform.course.view.player.provider;

import android.support.annotation.NonNull;

import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.base.BasePlayer;
import com.nd.hy.android.platform.course.view.player.exercise.ExercisePlayer;
import com.nd.hy.android.platform.course.view.player.reader.CoursewareBaseReaderPlayer;
import com.nd.hy.android.platform.course.view.player.reader.ReaderPlayerPlugin;
import com.nd.hy.android.platform.course.view.player.video.OfflineVideoController;
import com.nd.hy.android.platform.course.view.player.video.VideoPlayer;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;

public class PlayerFactory {

    /**
     * Exercise and paper resources always get an ExercisePlayer, ignoring all three flags. Any
     * other type falls through the switch and returns null, and a null resourceType makes the
     * switch throw a NullPointerException.
     */
    public static BasePlayer createPlayer(PlayerControllerBase playerController, CoursePlayer coursePlayer,
                                          ResourceType resourceType, boolean isOffline, boolean isAllowProgress, boolean isFullScreen) {
        BasePlayer player = null;

        switch (resourceType) {
            case VIDEO:
                if (isOffline) {
                    // The offline video player is given no allowProgress setting.
                    player = new OfflineVideoController(playerController, coursePlayer);
                } else {
                    VideoPlayer videoPlayer = new VideoPlayer(playerController, coursePlayer);
                    videoPlayer.setAllowProgress(isAllowProgress);
                    player = videoPlayer;
                }
                break;
            case DOCUMENT:
                if (isOffline) {
                    // Offline documents keep isFullScreen but also drop isAllowProgress.
                    player = new ReaderPlayerPlugin(playerController, coursePlayer, isFullScreen);
                } else {
                    CoursewareBaseReaderPlayer baseReaderPlayer = new CoursewareBaseReaderPlayer(playerController, coursePlayer, isFullScreen);
                    baseReaderPlayer.setAllowProgress(isAllowProgress);
                    player = baseReaderPlayer;
                }
                break;
            case EXERCISE:
            case PAPER:
                player = new ExercisePlayer(playerController, coursePlayer);
                break;
        }
        return player;
    }


    /**
     * 是否支持播放的类型
     *
     * @param resourceType
     * @return
     */
    public static boolean isSupported(@NonNull ResourceType resourceType) {
        // Must stay in step with the cases createPlayer handles; a type handled there but not
        // listed here is reported as unsupported.
        boolean isSuppotted = false;
        switch (resourceType) {
            case VIDEO:
            case DOCUMENT:
            case PAPER:
            case EXERCISE:
                isSuppotted = true;
                break;
        }
        return isSuppotted;
    }
}
