package com.nd.android.lesson.view.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.lesson.R;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.VideoApplication;
import com.nd.hy.android.video.VideoConfig;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.plugins.network.core.NetworkChangeMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

/** On mobile data the online video pauses and asks before going on. */
@RunWith(RobolectricTestRunner.class)
public class CourseVideoNetworkMobilePluginTest {

    @Test
    public void onMobileDataTheVideoPausesAndAsksFirst() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        VideoApplication application = new VideoApplication.Builder()
                .setCallback(new PlayerCallback<FragmentActivity>(activity) {
                    public void onFinish(boolean isCourseWareFinished) {
                    }

                    public FragmentManager getFragmentManager() {
                        return host.getSupportFragmentManager();
                    }

                    public Context getContext() {
                        return host;
                    }

                    public boolean isAvailable() {
                        return true;
                    }

                    public void onExit(VideoApplication application) {
                    }
                })
                .setContainerId(container.getId())
                .setConfig(new VideoConfig.Builder().setConfigFile("video_configuration.xml").build())
                .build();
        application.start();
        String url = "http://127.0.0.1/files/video/2001_sd.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Video video = new Video();
        video.setVideoUrl(url);
        application.onContentLoadingComplete(Collections.singletonList(video));
        application.setMode(Mode.FULL_SCREEN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        application.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(VideoState.Playing, application.getVideoState());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoState.Pause, application.getVideoState());

        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CourseVideoNetworkMobilePlugin");
        ask.getDialog().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoState.Playing, application.getVideoState());
    }
}
