package com.nd.hy.android.platform.course.view.player.video;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.base.BasePlayer;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.VideoApplication;
import com.nd.hy.android.video.VideoConfig;
import com.nd.hy.android.video.core.listener.ContentLoadingListener;
import com.nd.hy.android.video.core.listener.FullScreenListener;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Plays a video resource in the course player: online from the urls the resource service gives,
 * offline (a completed download) from its local files.
 */
public class VideoPlayer extends BasePlayer {

    protected CoursePlayer coursePlayer;
    protected VideoConfig videoConfig;
    protected VideoApplication videoApplication;

    public VideoPlayer(PlayerControllerBase controller, CoursePlayer player) {
        super(controller, player);
        coursePlayer = player;
        videoConfig = new VideoConfig.Builder().setConfigFile("video_configuration.xml").build();
    }

    public void setAllowProgress(boolean allowProgress) {
        getState().putBoolean("allowProgress", allowProgress);
    }

    @Override
    public void start() {
        setupPlugin();
    }

    @Override
    public void release() {
        if (videoApplication != null) {
            videoApplication.destroy();
            videoApplication = null;
        }
    }

    protected void setupPlugin() {
        release();
        videoApplication = new VideoApplication.Builder()
                .setCallback(new PlayerCallback<PlayerControllerBase>(controller) {
                    @Override
                    public void onFinish(boolean isCourseWareFinished) {
                        handleExit(videoApplication);
                        controller.finish();
                    }

                    @Override
                    public FragmentManager getFragmentManager() {
                        return controller.getSupportFragmentManager();
                    }

                    @Override
                    public Context getContext() {
                        return controller.getContext();
                    }

                    @Override
                    public boolean isAvailable() {
                        return controller.isAvailable();
                    }

                    @Override
                    public void onExit(VideoApplication application) {
                        handleExit(videoApplication);
                        controller.finish();
                    }
                })
                .setContainerId(coursePlayer.getId())
                .setConfig(videoConfig)
                .build();
        videoApplication.addListener(createVideoListener());
        videoApplication.addListener(createPluginListener());
        videoApplication.start();
    }

    protected void handleExit(VideoApplication application) {
        if (application != null) {
            application.stopPlayback();
        }
    }

    @Override
    public void attachProvider(ResourceProvider provider) {
        final VideoApplication application = videoApplication;
        if (provider.isOffline()) {
            new OfflineVideoGetter(provider.getPlatformResource().getResourceId(), controller.getContext(), provider)
                    .loadContent(application, provider.getDownloadTask());
            return;
        }
        final String title = provider.getPlatformResource().getTitle();
        final String videoId = provider.getPlatformResource().getResourceId();
        application.onContentLoadingStart();
        provider.getDataLayer().getResourceService().queryVideoUrl(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<VideoFileUrl>>() {
                    @Override
                    public void call(List<VideoFileUrl> urls) {
                        List<Video> videos = new ArrayList<>();
                        for (VideoFileUrl url : urls) {
                            if (url.getUrls() != null && !url.getUrls().isEmpty()) {
                                Video video = new Video();
                                video.setVideoId(videoId);
                                video.setTitle(title);
                                video.setVideoUrl(url.getUrls().get(0));
                                video.setType(MediaTypeResolver.resolve(url.getUrls().get(0)));
                                videos.add(video);
                                break;
                            }
                        }
                        application.onContentLoadingComplete(videos);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        application.onContentLoadingFailed(new Exception(e));
                    }
                });
    }

    /**
     * Closes the player when the video can't be loaded.
     */
    protected Object createVideoListener() {
        return new ContentLoadingListener<Video>() {
            @Override
            public void onContentLoadingStart() {
            }

            @Override
            public void onContentLoadingComplete(List<Video> data) {
            }

            @Override
            public void onContentLoadingFailed(Exception ex) {
                controller.finish();
            }
        };
    }

    /**
     * Takes the player's full-screen switch to the host.
     */
    protected Object createPluginListener() {
        return new FullScreenListener() {
            @Override
            public void onBeforeFullScreen(boolean fullScreen) {
                controller.setFullScreen(fullScreen, controller.isFullScreen());
            }
        };
    }
}
