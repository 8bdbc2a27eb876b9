/*
 * Drives the live schedule list, the live and recorded class pages and the schedule sync against a
 * fresh StandInServer per test, with user 10001 signed in under the token that startServer writes
 * into the server's store. openLiveList builds the list and waits for its first page. tap clicks a
 * row and polls for the Intent it starts, and openLiveClass chains the two after pinning the
 * server time. Tests then build the started page from that Intent. stopServer puts the server time
 * back to the real clock and closes the pages held in the shared STUDY_PAGES list.
 */
package com.nd.android.lesson.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.ManagerSuperToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.activeandroid.query.Select;
import com.gensee.entity.ChatMsg;
import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.android.lesson.access.ResourceLauncher;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.android.lesson.service.api.request.LiveScheduleApi;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.android.lesson.view.activity.RecordVideoActivity;
import com.nd.android.lesson.view.base.TaggedValue;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.UserHelper;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** The live schedule and the live and recorded classes it leads to, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        // This class does not extend LessonServerTest, so it sets up on its own and points
        // AppClient, not AppConfig, at this server's URL.
        AppClient.INSTANCE.setBaseUrl(server.getBaseUrl());
        // The store maps token live-test to uid 10001, and the same id and token go onto the
        // client's user state next, so requests carry that pair.
        server.getStore().map("tokens").putObject("live-test").put("uid", 10001);
        AssistModule.INSTANCE.getUserState().setUserId(10001);
        AssistModule.INSTANCE.getUserState().setAccessToken("live-test");
    }

    @After
    public void stopServer() {
        LessonServerTest.closeStudyPages();
        // Tests pin UserHelper's server time to a fixed moment; setting it back to the current
        // clock keeps that from leaking into later tests.
        UserHelper.getInstance().setServerTime(System.currentTimeMillis());
        server.stop();
    }

    /**
     * Unlike the base class's waitFor, this checks the condition before running the looper, so a
     * condition that already holds returns without idling. Each round sleeps 5 ms of real time and
     * advances the main looper's clock by 60 ms, failing after 10 seconds of real time.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    private Activity liveList;
    private RecyclerView rows;

    /**
     * setup() brings the list to the resumed state, and the wait covers items that arrive after it
     * returns.
     */
    private void openLiveList() throws Exception {
        liveList = Robolectric.buildActivity(LiveListActvity.class).setup().get();
        rows = liveList.findViewById(R.id.rv_live);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
    }

    /**
     * The row at this adapter position must already have a view holder. After the click, this
     * polls for up to 3 seconds for the started activity and returns null if none starts.
     */
    private Intent tap(int position) throws Exception {
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        long end = System.currentTimeMillis() + 3000;
        Intent next;
        while ((next = shadowOf(liveList).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        return next;
    }

    @Test
    public void scheduleShowsByDateAndPages() throws Exception {
        openLiveList();
        LiveScheduleAdapter adapter = (LiveScheduleAdapter) rows.getAdapter();
        // 20 schedules of the first page under their 5 dates
        assertEquals(25, adapter.getItemCount());
        assertEquals("2026-12-19", adapter.getItem(0).getValue());
        assertEquals(5001, ((LiveCourseSchedules) adapter.getItem(1).getValue()).getLiveId());
        // Scrolling far past the end loads the next page, taking the count from 25 to 32 with a
        // date header at position 30.
        rows.scrollBy(0, 100000);
        waitFor(() -> adapter.getItemCount() == 32);
        assertEquals("2026-12-25", adapter.getItem(30).getValue());
    }

    private LiveVideoActivity openLiveClass() throws Exception {
        // The time falls inside row 1's live window, so the tap starts LiveVideoActivity;
        // liveBeforeItsWindowShowsTheMessage uses an earlier time to get the not-started message
        // instead.
        UserHelper.getInstance().setServerTime(DateUtil.parseTime("2026-12-19 19:30:00"));
        openLiveList();
        Intent intent = tap(1);
        assertEquals(LiveVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("95397002", ((PlatformResource) intent.getSerializableExtra("PLATFORM_RESOURCE")).getResourceId());
        return Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
    }

    @Test
    public void boughtCourseOpensItsLiveClassWhichJoinsByNameChatsAndLeaves() throws Exception {
        LiveVideoActivity live = openLiveClass();
        TextView user = live.findViewById(R.id.tv_live_user);
        // The chat and leave steps run only once the user label shows the join name Student.
        waitFor(() -> user.getText().toString().equals(live.getString(R.string.live_user, "Student")));
        ((TextView) live.findViewById(R.id.et_chat)).setText("老师好");
        live.findViewById(R.id.btn_send).performClick();
        ListView chat = live.findViewById(R.id.lv_chat);
        waitFor(() -> chat.getAdapter().getCount() == 1);
        assertEquals("老师好", ((ChatMsg) chat.getAdapter().getItem(0)).getContent());
        live.findViewById(R.id.btn_leave).performClick();
        waitFor(live::isFinishing);
    }

    /**
     * NATIVE graphics mode gives the bitmaps real pixel data, which the pixel comparisons below
     * need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveClassShowsTheTeachersMovingVideoAndTheDocumentPage() throws Exception {
        LiveVideoActivity live = openLiveClass();
        ImageView video = live.findViewById(R.id.iv_live_video);
        waitFor(() -> video.getDrawable() != null);
        Bitmap first = ((BitmapDrawable) video.getDrawable()).getBitmap();
        // Two different pixels in one row show the frame is not one flat colour; a later bitmap
        // that is not sameAs the first shows a new frame replaced it.
        assertNotEquals(first.getPixel(0, 0), first.getPixel(40, 0));
        waitFor(() -> !((BitmapDrawable) video.getDrawable()).getBitmap().sameAs(first));
        ViewGroup doc = live.findViewById(R.id.gs_doc_view);
        waitFor(() -> doc.getChildCount() > 0);
        assertEquals("第1页", ((TextView) doc.getChildAt(0)).getText().toString());
        live.findViewById(R.id.btn_leave).performClick();
        waitFor(live::isFinishing);
    }

    @Test
    public void liveBeforeItsWindowShowsTheMessage() throws Exception {
        UserHelper.getInstance().setServerTime(DateUtil.parseTime("2026-12-19 18:49:00"));
        openLiveList();
        // The message goes through SuperToast's manager rather than ShadowToast, so its private
        // queue mQueue is read by reflection and polled until a toast lands.
        Queue<SuperToast> shown = ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(ManagerSuperToast.class, "getInstance"), "mQueue");
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> !shown.isEmpty());
        assertEquals(liveList.getString(R.string.live_not_start), shown.peek().getText().toString());
        assertNull(shadowOf(liveList).getNextStartedActivity());
    }

    @Test
    public void unboughtCourseOpensItsDetail() throws Exception {
        openLiveList();
        Intent intent = tap(2);
        assertEquals(CourseDetailActivityV2.class.getName(), intent.getComponent().getClassName());
        // The unbought row passes its course id 104 and its title into the detail page's extras.
        assertEquals(104, intent.getLongExtra("COURSE_ID", 0));
        assertEquals("大学英语四级 直播 2", intent.getStringExtra("COURSE_TITLE"));
    }

    @Test
    public void boughtCourseOpensItsStudyPageWithItsLiveClasses() throws Exception {
        openLiveList();
        // openStudyPage builds the study page from the Intent that tap(3) returns.
        CourseStudyActivity study = StudyPageDocumentTest.openStudyPage(tap(3));
        assertEquals(102, study.getIntent().getIntExtra("COURSE_ID", 0));
        ListView catalog = StudyPageDocumentTest.catalog(study);
        assertEquals("第1章 行列式", catalog.getAdapter().getItem(0));
        // Lesson rows follow their chapter in the catalog, indented by four spaces.
        assertEquals("    第1讲 直播", catalog.getAdapter().getItem(1));
    }

    @Test
    public void recordingOpensRecordVideoAndItsChatFills() throws Exception {
        // The list page only serves as a FragmentActivity host for ResourceLauncher, and its
        // started Intent is read back through its shadow.
        Activity host = Robolectric.buildActivity(LiveListActvity.class).setup().get();
        // toBlocking().first() waits for each request's first value, so course 101 and its
        // chapters are loaded before the first lesson of the first chapter is launched.
        CourseInfo course = CourseApi.getCourseInfo(101).toBlocking().first();
        Chapter chapters = CourseApi.getChapter(101).toBlocking().first();
        LessonResource record = chapters.getChapters().get(0).getLessonResources().get(0);
        ResourceLauncher.launch((android.support.v4.app.FragmentActivity) host, course, record);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), intent.getComponent().getClassName());

        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class, intent).setup().get();
        ListView chat = activity.findViewById(R.id.lv_chat);
        waitFor(() -> chat.getAdapter().getCount() == 3);
        assertEquals("老师好！", ((ChatMsg) chat.getAdapter().getItem(1)).getContent());
        ListView marks = activity.findViewById(R.id.lv_doc_chapter);
        assertEquals("数列的极限", ((com.nd.android.lesson.model.DocChapter) marks.getAdapter().getItem(1)).getName());
    }

    @Test
    public void scheduleSyncStoresTheUsersRowsKeepingAlarms() throws Exception {
        LiveCourseSchedules mine = new LiveCourseSchedules();
        // liveId is set by reflection, and save() writes the row before the sync runs.
        ReflectionHelpers.setField(mine, "liveId", 5003L);
        mine.setUid("10001");
        mine.setIsSetAlarm(true);
        mine.save();
        // Each of the 25 rows stored for uid 10001 must have the alarm flag set exactly when its
        // live id is 5003, so the row saved above keeps its alarm and the others have none.
        LiveScheduleApi.syncSchedules(0);
        List<LiveCourseSchedules> rows = new Select().from(LiveCourseSchedules.class).where("uid = ?", "10001").execute();
        assertEquals(25, rows.size());
        for (LiveCourseSchedules row : rows) {
            assertEquals(row.getLiveId() == 5003L, row.isSetAlarm());
        }
    }
}
