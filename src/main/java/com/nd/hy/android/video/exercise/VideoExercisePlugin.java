/*
 * Asks a video's timed questions while it plays. A half-second ticker, started in onCreated, finds
 * the first unanswered question whose time has been reached. It pauses the video, marks the
 * question answered and opens its ids as a paper through ExerciseManager. The asking flag holds
 * back further questions until the paper activity is destroyed, which the application's activity
 * lifecycle callbacks report, and then playback resumes. The video comes from onBeforeVideoPlay,
 * so nothing is asked before the first play.
 */
package com.nd.hy.android.video.exercise;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;
import com.nd.hy.android.video.exercise.mode.VideoQuestionList;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.PaperStructure;
import com.nd.up91.module.exercise.view.PaperActivity;

import java.util.Collections;

/**
 * Asks the video's questions (its ExerciseSession, keyed by the video id) as it plays: when the
 * position passes an unanswered question's time, the video pauses, the question is marked answered
 * and its questions open as a paper in the exercise engine (whose scene the app sets up); when that
 * paper screen closes, the video goes on.
 */
public class VideoExercisePlugin extends VideoPlugin implements Application.ActivityLifecycleCallbacks {

    private static final int TICK = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posts itself again every TICK ms, from onCreated until onAppDestroy removes it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            check();
            handler.postDelayed(this, TICK);
        }
    };
    private Video video;
    private boolean asking;

    public VideoExercisePlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(this);
        ticker.run();
    }

    @Override
    public boolean onBeforeVideoPlay(Video video, long position) {
        // Only records the video for check; returning false never holds play back.
        this.video = video;
        return false;
    }

    private void check() {
        VideoQuestionList questions = video == null ? null : ExerciseSession.getInstance(video.getVideoId()).getQuestionList();
        // The tick is skipped when no questions are loaded yet, when a paper is already open, or
        // when the video is not playing.
        if (questions == null || asking || getVideoPlayer().getVideoState() != VideoState.Playing) {
            return;
        }
        for (VideoQuestion question : questions) {
            // Question times are in seconds and the position in ms, so a question at 30 fires once
            // the position reaches 30000. Questions already passed, as after a seek forward, fire
            // too, one per tick.
            if (!question.isAnswered() && question.getQuestionInTime() != null
                    && question.getQuestionInTime() * 1000L <= getVideoPlayer().getCurrentPosition()) {
                pause();
                // Marked before the paper opens, so that question is never asked again, whether
                // the paper opens or not.
                question.setIsAnswered(true);
                Paper paper = new Paper(video.getTitle(), question.getQuestionIds(),
                        Collections.singletonList(new PaperStructure(video.getTitle(), question.getQuestionIds())));
                asking = ExerciseManager.INSTANCE.enterPaperActivity(getContext(), PaperStatus.NEW_PAPER, paper);
                // If the paper screen did not open, playback resumes at once.
                if (!asking) {
                    play();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A paper activity destroyed for a configuration change comes back, so only a real close
        // resumes the video.
        if (asking && activity instanceof PaperActivity && !activity.isChangingConfigurations()) {
            asking = false;
            play();
        }
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        // Undoes what onCreated set up; without it the ticker and the lifecycle callbacks would
        // outlive the player.
        handler.removeCallbacks(ticker);
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
