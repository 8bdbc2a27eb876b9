package com.nd.hy.android.platform.course.view.player.reader;

import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;

/**
 * The online document player; whether the reader may keep and resume progress goes to the
 * reader's plugins in its state ("allowProgress").
 */
public class CoursewareBaseReaderPlayer extends BaseReaderPlayer {

    public CoursewareBaseReaderPlayer(PlayerControllerBase controller, CoursePlayer player, boolean autoStart) {
        super(controller, player, autoStart);
    }

    public void setAllowProgress(boolean allowProgress) {
        getState().putBoolean("allowProgress", allowProgress);
    }
}
