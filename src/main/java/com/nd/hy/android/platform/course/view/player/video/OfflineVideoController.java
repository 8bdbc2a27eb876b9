/*
 * Plays downloaded video together with its doc and exercise plugins, driven by the
 * "offline_video_doc_and_exercise.xml" config. setupPlugin destroys any previous VideoApplication
 * and builds a new one. Its callback routes fragment manager, context and availability to the
 * course controller and closes the controller on finish or exit. setupPlugin then adds a stop
 * listener that clears the field, attaches the video and plugin listeners, and starts the
 * application. release destroys the current application only while one is held.
 */
package com.nd.hy.android.platform.course.view.player.video;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.plugin.frame.PluginInfo;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.VideoApplication;
import com.nd.hy.android.video.VideoConfig;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 离线播放控制器
 */
public class OfflineVideoController extends VideoPlayer {

    public OfflineVideoController(PlayerControllerBase controller, CoursePlayer player) {

        super(controller, player);
        // Loads the player configuration from the offline config file; setupPlugin passes it to
        // the builder.
        videoConfig = new VideoConfig.Builder()
                .setConfigFile("offline_video_doc_and_exercise.xml")
                .build();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void release() {

        // The field is null after the application has stopped, because onStop clears it.
        if (videoApplication != null) {
            videoApplication.destroy();
        }
    }

    @Override
    protected void setupPlugin() {

        // Tears down the earlier application before the field is replaced, so only one instance is
        // built into the container at a time.
        release();
        videoApplication = new VideoApplication.Builder()
                .setCallback(new PlayerCallback<PlayerControllerBase>(controller) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onFinish(boolean isCourseWareFinished) {

                        // Stops playback and exits the application before closing the host; the
                        // controller may be null, so finish is guarded.
                        OfflineVideoController.this.videoApplication.stopPlayback();
                        OfflineVideoController.this.videoApplication.exit();
                        if (OfflineVideoController.this.controller != null) {
                            OfflineVideoController.this.controller.finish();
                        }
                    }

                    @Override
                    public FragmentManager getFragmentManager() {

                        return OfflineVideoController.this.controller.getSupportFragmentManager();
                    }

                    @Override
                    public Context getContext() {

                        return OfflineVideoController.this.controller.getContext();
                    }

                    @Override
                    public boolean isAvailable() {

                        return OfflineVideoController.this.controller.isAvailable();
                    }

                    @Override
                    public void onExit(VideoApplication videoApp) {

                        // The inherited exit handling runs first, then the host controller is
                        // closed.
                        OfflineVideoController.this.handleExit(videoApp);
                        if (OfflineVideoController.this.controller != null) {
                            OfflineVideoController.this.controller.finish();
                        }
                    }
                })
                .setContainerId(coursePlayer.getId())
                .setConfig(videoConfig)
                .build();

        videoApplication.addApplicationListener(new PluginInfo.ApplicationListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onApplicationStart(Object application) {

                onStart((VideoApplication) application);
            }

            @Override
            public void onApplicationStop(Object application) {

                onStop((VideoApplication) application);
            }

            public void onStart(VideoApplication playerApplication) {

            }

            public void onStop(VideoApplication playerApplication) {

                // Cleared once the application stops, so release does not destroy it a second time
                // and the next setupPlugin builds a fresh one.
                OfflineVideoController.this.videoApplication = null;
            }
        });
        // Both listeners are added before start(), so they are in place when the application
        // begins.
        videoApplication.addListener(createVideoListener());
        videoApplication.addListener(createPluginListener());
        videoApplication.start();
    }

}
