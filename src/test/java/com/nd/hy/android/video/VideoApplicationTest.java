/*
 * Starts a VideoApplication in a bare FragmentActivity with the plugins from test_video_doc.xml,
 * and checks its behaviour through those plugins. It checks the control bar's layout and the
 * document panel's visibility in each mode, seeking by a horizontal drag, and slide pages that
 * follow playback time until the video ends. The @Before step builds, starts and idles the
 * application, so every plugin view exists before a test reads it. Each video URL is registered
 * with ShadowMediaPlayer before it is handed to the application, giving the player a known
 * duration. A Recorder plugin listens for page changes, player stops and the end of gesture seeks.
 */
package com.nd.hy.android.video;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.DocumentLoader;
import com.nd.hy.android.reader.core.listener.DocLoadingListener;
import com.nd.hy.android.reader.core.listener.PageChangeListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.core.listener.GestureSeekListener;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.doc.DocSession;
import com.nd.hy.android.video.doc.model.VideoDisplayMode;
import com.nd.hy.android.video.doc.model.VideoDocPage;
import com.nd.hy.android.video.engine.model.VideoState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoApplicationTest {

    /**
     * Plugin that records page changes, stop calls and the end of gesture seeks. Its start and
     * mid-seek callbacks are left empty.
     */
    public static class Recorder extends VideoPlugin implements PageChangeListener, GestureSeekListener {
        final List<Integer> pages = new ArrayList<>();
        int stops;
        /**
         * Starts at -1, so a seek that ended at 0 could still be told apart from no seek at all.
         */
        long seekEnd = -1;

        public Recorder(PluginContext context, PluginEntry entry) {
            super(context, entry);
        }

        @Override
        public boolean onBeforePageChanged(int previous, int next) {
            // Never vetoes, so every page change the document session makes ends up in pages.
            return false;
        }

        @Override
        public void onAfterPageChanged(int page) {
            pages.add(page);
        }

        @Override
        public void onVideoPlayerStop() {
            stops++;
        }

        @Override
        public void onGestureSeekStart(long currentTimeline) {
        }

        @Override
        public void onGestureSeek(long currentTimeline, long pendingTimeline) {
        }

        @Override
        public void onGestureSeekEnd(long pendingTimeline) {
            seekEnd = pendingTimeline;
        }
    }

    private FragmentActivity activity;
    private VideoApplication application;
    /**
     * Holds the flag passed to onFinish; only the last test, which plays to the end, asserts it.
     */
    private boolean finished;

    @Before
    public void startPlayer() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // The callback always reports the player as available, and reads the fragment manager and
        // context from the host activity.
        application = new VideoApplication.Builder()
                .setCallback(new PlayerCallback<FragmentActivity>(activity) {
                    public void onFinish(boolean isCourseWareFinished) {
                        finished = isCourseWareFinished;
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
                .setConfig(new VideoConfig.Builder().setConfigFile("test_video_doc.xml").build())
                .build();
        application.start();
        // Idling here lets start's queued work finish, so plugin views and their layout params are
        // in place when each test runs.
        shadowOf(getMainLooper()).idle();
    }

    private VideoPlugin plugin(String id) {
        return (VideoPlugin) application.getPluginContainer().getPlugin(id);
    }

    @Test
    public void indicatorsPickLayoutAndVisibilityByMode() {
        // In the default mode the bar's height equals the video_ctrl_bar_height dimension and the
        // document plugin is hidden. Full screen makes the bar taller and shows the document
        // plugin.
        int barHeight = activity.getResources().getDimensionPixelSize(R.dimen.video_ctrl_bar_height);
        assertEquals(barHeight, plugin("@+id/video_ctrl_bar").getView().getLayoutParams().height);
        assertEquals(View.GONE, plugin("@+id/video_doc").getView().getVisibility());

        application.setMode(Mode.FULL_SCREEN);

        assertTrue(plugin("@+id/video_ctrl_bar").getView().getLayoutParams().height > barHeight);
        assertEquals(View.VISIBLE, plugin("@+id/video_doc").getView().getVisibility());
    }

    private void play(String url) {
        // A 30000 ms duration is registered for the URL first, then a one-item video list is
        // passed in as if content loading had completed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Video video = new Video();
        video.setVideoUrl(url);
        application.onContentLoadingComplete(Collections.singletonList(video));
    }

    @Test
    public void horizontalDragSeeksByItsShareOfTheDuration() {
        play("file:///sdcard/course/v2.mp4");
        shadowOf(getMainLooper()).idle();
        // Touch events go to the parent of video_entry's view, which receives the whole gesture.
        View root = (View) plugin("@+id/video_entry").getView().getParent();
        float half = root.getWidth() / 2f;
        // The drag runs from x 0 to half the root's width, moving only 2 px vertically, so it
        // counts as horizontal. Half the width of a 30000 ms video gives 15000 ms, which is both
        // the pendingTimeline at seek end and the player's position.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, half, 12, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, half, 12, 0));
        shadowOf(getMainLooper()).idle();

        assertEquals(15000, ((Recorder) plugin("@+id/recorder")).seekEnd);
        assertEquals(15000, application.getCurrentPosition());
    }

    @Test
    @Config(qualifiers = "land")
    public void documentPagesFollowThePlayingVideo() {
        // The slide document is opened in the DocSession keyed by the application's host name
        // before playback starts. Each page's duration is its start point: 0, 10 and 20.
        DocSession.getInstance(application.getHostName()).openDocument(new DocumentLoader() {
            @Override
            public void loadDocument(DocLoadingListener listener) {
                Document document = new Document("slides");
                for (int start : new int[]{0, 10, 20}) {
                    VideoDocPage page = new VideoDocPage();
                    page.setPageUrl("/sdcard/course/" + start + ".jpg");
                    page.setDuration(start);
                    document.addPage(page);
                }
                listener.onDocLoadingComplete(document);
            }
        });
        play("file:///sdcard/course/v1.mp4");
        application.setMode(Mode.FULL_SCREEN);
        // Twelve seconds of looper time passes the page starting at 10 but not the one at 20, so
        // pages 1 and 2 have been reported.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));

        assertEquals(VideoState.Playing, application.getVideoState());
        assertEquals(VideoDisplayMode.VIDEO_AND_DOC, DocSession.getInstance(application.getHostName()).getDisplayMode());
        View doc = activity.findViewById(R.id.fr_video_doc);
        assertEquals(View.VISIBLE, doc.getVisibility());
        View content = activity.findViewById(R.id.fr_video_content);
        // The document panel is 4:3; a height of 300 would give a width of 400. The panel and the
        // video content together fill their parent's width.
        assertEquals(4 * doc.getHeight() / 3, doc.getWidth());
        assertEquals(doc.getWidth() + content.getWidth(), ((View) doc.getParent()).getWidth());
        assertEquals("[1, 2]", ((Recorder) plugin("@+id/recorder")).pages.toString());

        // Twenty more seconds takes playback to 32 s, past the 30000 ms duration. onFinish
        // therefore receives true and onVideoPlayerStop runs exactly once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(finished);
        assertEquals(1, ((Recorder) plugin("@+id/recorder")).stops);
    }
}
