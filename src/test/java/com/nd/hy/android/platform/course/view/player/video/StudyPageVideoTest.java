/*
 * Tests for the video resource on row 4 of course 101's study page. play registers the media
 * file's duration with ShadowMediaPlayer, taps the row, and holds the clock until the video is
 * playing and ExerciseSession "2001" has its questions. From there the tests drive the
 * VideoApplication and its control bar plugin. They check the question that pauses play at 20 s
 * and opens a PaperActivity, the end of play, and the linked document page following the play
 * position. They also check the full-screen switch that turns the screen, and how moving to mobile
 * data pauses play, with a confirm dialog only in full screen. Network changes reach the app only
 * through the connectivity broadcast each test sends itself.
 */
package com.nd.hy.android.platform.course.view.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.video.doc.plugins.video.DocPlugin;
import com.nd.up91.module.exercise.view.PaperActivity;
import com.nd.hy.android.video.VideoApplication;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.exercise.ExerciseSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.dialog;
import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.network;
import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.openStudyPage;
import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.studyPage;
import static com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest.tap;

/** The video resource of course 101 (row 4 of its catalog) opened from the lesson's study page. */
public class StudyPageVideoTest extends LessonServerTest {

    /**
     * Stays null until an "eventPlayerFullScreenChanged" event reaches this object while it is
     * registered with the EventBus.
     */
    private Boolean fullScreen;

    /**
     * The duration is in milliseconds, and the preparation delay is 0, so the player is ready at
     * once.
     */
    private VideoApplication play(CourseStudyActivity activity, int duration) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/files/video/2001_sd.mp4"),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        // Row 4 must open a VideoPlayer; its VideoApplication is what the tests drive.
        final VideoApplication app = ((VideoPlayer) tap(activity, 4)).videoApplication;
        // the clock stands until the video plays and its questions have arrived, so none is passed unasked
        waitFor(Duration.ZERO, () -> app.getVideoState() == VideoState.Playing
                && ExerciseSession.getInstance("2001").getQuestionList() != null);
        // Returns only once play has started and the questions are in place.
        return app;
    }

    /** The exercise engine's screen the video's questions were sent to. */
    private static ActivityController<PaperActivity> questions(CourseStudyActivity activity) {
        // Consumes the started intent, so it must be called only after the question screen has
        // been started, and only once per start.
        return Robolectric.buildActivity(PaperActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Test
    public void playsPausesSeeksAndClosesAtTheEnd() throws Exception {
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity activity = openStudyPage(101);
        // A 30 s video.
        VideoApplication app = play(activity, 30000);
        app.pause();
        assertEquals(VideoState.Pause, app.getVideoState());
        app.play();
        app.seekTo(15000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 15 s seek plus 5 s of looper time gives about 20000 ms; 1000 ms either way is allowed.
        assertEquals(20000, app.getCurrentPosition(), 1000);
        // the question at 20 s pauses it; once its screen closes the video goes on
        waitFor(() -> app.getVideoState() == VideoState.Pause);
        // Taking the question screen through pause, stop and destroy counts as closing it.
        questions(activity).pause().stop().destroy();
        // 11 s more takes play from about 20 s past the 30 s end, which closes the player and ends
        // the study state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(activity.isStudyState());
    }

    @ReceiveEvents(name = "eventPlayerFullScreenChanged")
    private void onFullScreenChanged(Boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Test
    public void theControlBarPausesAndPlaysOnMobileDataAndInFullScreenMobileDataAsksFirst() throws Exception {
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity activity = openStudyPage(101);
        VideoApplication app = play(activity, 30000);
        View bar = app.getPluginContainer().getPlugin("@+id/video_ctrl_bar").getView();
        TextView playPause = (TextView) bar.findViewById(R.id.tv_video_play_pause);
        // The play/pause button toggles the state on each click.
        playPause.performClick();
        assertEquals(VideoState.Pause, app.getVideoState());
        playPause.performClick();
        assertEquals(VideoState.Playing, app.getVideoState());
        // in normal mode mobile data pauses without asking; the bar shows it and plays on
        network(activity, ConnectivityManager.TYPE_MOBILE);
        // The connectivity broadcast is sent by hand, since changing the shadow's network info
        // alone notifies no receiver.
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(VideoState.Pause, app.getVideoState());
        assertEquals("播放", playPause.getText().toString());
        // No confirm dialog is added outside full screen.
        assertNull(app.getFragmentManager().findFragmentByTag("CourseVideoNetworkMobilePlugin"));
        playPause.performClick();
        assertEquals(VideoState.Playing, app.getVideoState());

        // Registered only around the click, so only the event from this switch is recorded.
        EventBus.register(this);
        bar.findViewById(R.id.tv_video_full_screen).performClick();
        EventBus.unregister(this);
        assertEquals(Boolean.TRUE, fullScreen);
        assertTrue(dialog(activity).isFullScreen());
        // The control bar is fetched again from the plugin container, and its full-screen button
        // now reads as the exit button.
        bar = app.getPluginContainer().getPlugin("@+id/video_ctrl_bar").getView();
        assertEquals("退出全屏", ((TextView) bar.findViewById(R.id.tv_video_full_screen)).getText().toString());
        // Still on mobile data, a second broadcast while in full screen pauses play and adds the
        // confirm dialog.
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoState.Pause, app.getVideoState());
        DialogFragment ask = (DialogFragment) app.getFragmentManager().findFragmentByTag("CourseVideoNetworkMobilePlugin");
        // Its positive button resumes play.
        ask.getDialog().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoState.Playing, app.getVideoState());
    }

    @Test
    public void fullScreenTurnsTheScreenAndShowsTheVideoBesideTheDocument() throws Exception {
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        ActivityController<CourseStudyActivity> page = studyPage(
                new Intent(RuntimeEnvironment.getApplication(), CourseStudyActivity.class).putExtra("COURSE_ID", 101));
        // A 60 s video, on a page whose controller is kept so configuration changes can be sent to
        // it.
        VideoApplication app = play(page.get(), 60000);
        app.getPluginContainer().getPlugin("@+id/video_ctrl_bar").getView().findViewById(R.id.tv_video_full_screen).performClick();
        // Full screen asks the study page for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.get().getRequestedOrientation());
        // the device turns as asked: the new configuration reaches the study page and the player's window
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        dialog(page.get()).getDialog().getWindow().getDecorView().getViewRootImpl().updateConfiguration(Display.INVALID_DISPLAY);
        View video = dialog(page.get()).getView().findViewById(R.id.fr_video_content);
        View doc = dialog(page.get()).getView().findViewById(R.id.fr_video_doc);
        // Both frames must be laid out, with the document lying wholly to the left of the video.
        waitFor(() -> video.getWidth() > 0 && doc.getWidth() > 0 && doc.getRight() <= video.getLeft());
        app.getPluginContainer().getPlugin("@+id/video_ctrl_bar").getView().findViewById(R.id.tv_video_full_screen).performClick();
        // Leaving full screen asks for portrait again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.get().getRequestedOrientation());
    }

    @Test
    public void theLinkedDocumentsPageFollowsThePlayPosition() throws Exception {
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        VideoApplication app = play(openStudyPage(101), 60000);
        DocPlugin doc = (DocPlugin) app.getPluginContainer().getPlugin("@+id/video_doc");
        // The linked document starts on page 1.
        waitFor(() -> doc.getCurrentPageNumber() == 1);
        // At 31 s the document moves to page 2.
        app.seekTo(31000);
        waitFor(() -> doc.getCurrentPageNumber() == 2);
    }

    @Test
    public void aQuestionOpensAtItsTime() throws Exception {
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity activity = openStudyPage(101);
        VideoApplication app = play(activity, 60000);
        // Seeking to 19 s leaves 1 s before the 20 s question.
        app.seekTo(19000);
        waitFor(() -> app.getVideoState() == VideoState.Pause);
        // Play pauses within 600 ms of 20000.
        assertEquals(20000, app.getCurrentPosition(), 600);
        PaperActivity paper = questions(activity).get();
        // The question screen shows the video's question text.
        waitFor(() -> texts(paper.getWindow().getDecorView()).contains("lim(x→0) sin x / x = ?"));
        com.nd.up91.module.exercise.ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper().getUserAnswerByQid(5001).setAnswer("B");
        // The answer is written into the model and committed directly, without touching the
        // screen's views.
        com.nd.up91.module.exercise.ExerciseManager.INSTANCE.commitExerciseResult(paper);
        // The commit stores exactly one answer record on the server.
        waitFor(() -> server.getStore().list("exerciseAnswers").size() == 1);
    }

    @Test
    public void onceTheUserPlaysOnOverMobileDataTheVideoIsNotStoppedAgain() throws Exception {
        network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        CourseStudyActivity activity = openStudyPage(101);
        VideoApplication app = play(activity, 30000);
        // Full screen is entered first, since only there does mobile data bring up the confirm
        // dialog.
        app.getPluginContainer().getPlugin("@+id/video_ctrl_bar").getView().findViewById(R.id.tv_video_full_screen).performClick();
        network(activity, ConnectivityManager.TYPE_MOBILE);
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) app.getFragmentManager().findFragmentByTag("CourseVideoNetworkMobilePlugin");
        // Choosing to play on over mobile data.
        ask.getDialog().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // back on wifi, then on mobile data again: the video plays on, unasked
        network(activity, ConnectivityManager.TYPE_WIFI);
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        network(activity, ConnectivityManager.TYPE_MOBILE);
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // After wifi and then mobile data again, play continues and no new confirm dialog is
        // added.
        assertEquals(VideoState.Playing, app.getVideoState());
        assertNull(app.getFragmentManager().findFragmentByTag("CourseVideoNetworkMobilePlugin"));
    }
}
