/*
 * Runs Page, a CourseStudyActivity subclass, against a StandInServer. Page supplies one course, an
 * empty root catalog, a constant user policy, two tabs and a plugin file, and Recorder writes each
 * course, tab and resource callback it receives into the static EVENTS list. setUp clears EVENTS,
 * starts the server, initialises CourseModule with CourseDataTest.config, builds the page and
 * idles. The test checks that the course reached the plugin and switches tabs. It then opens a
 * document and a video through open, which returns the player that the course player dialog built
 * and closes the dialog again.
 */
package com.nd.hy.android.platform.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.study.StudyExerciseFragment;
import com.nd.hy.android.platform.course.view.CourseModule;
import com.nd.hy.android.platform.course.view.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.CourseStudyConfiguration;
import com.nd.hy.android.platform.course.view.common.BasePlatformDataProvider;
import com.nd.hy.android.platform.course.view.common.IUserRecordPolicy;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.CoursePlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.reader.CoursewareBaseReaderPlayer;
import com.nd.hy.android.platform.course.view.player.video.VideoPlayer;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.model.Document;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import stubs.server.StandInServer;

/** The platform's study page: plugins told of the course, tabs, and each resource type in its player. */
@RunWith(RobolectricTestRunner.class)
public class CourseStudyPageTest {

    /**
     * Static so the test can read what a Recorder instance, which the test never creates itself,
     * wrote; setUp clears it so each test sees only its own events.
     */
    static final List<String> EVENTS = new ArrayList<>();

    public static class Recorder extends AbsCsPlugin {
        public Recorder(PluginContext context, PluginEntry entry) {
            super(context, entry);
        }

        @Override
        public void onCourseUpdate(PlatformCourseInfo info) {
            // Produces entries such as "course Calculus".
            EVENTS.add("course " + info.getTitle());
        }

        @Override
        public void onStudyTabChanged(StudyTabItem tab) {
            // The tab is keyed by its title resource id as a number, so the test compares against
            // "tab " + R.string.study_exercise_start.
            EVENTS.add("tab " + tab.getTitleResId());
        }

        @Override
        public void onResourceAction(OnResourceListener.Action action, PlatformResource resource) {
            // The action's name and the resource id, for example "OPEN 3001" and then "CLOSE
            // 3001".
            EVENTS.add(action + " " + resource.getResourceId());
        }
    }

    /**
     * Empty content for both tabs; only the tab titles are checked.
     */
    public static class Tab extends Fragment {
    }

    public static class Page extends CourseStudyActivity {
        @Override
        protected BasePlatformDataProvider createDataProvider() {
            return new BasePlatformDataProvider() {
                public Observable<PlatformCourseInfo> getCourseInfo() {
                    PlatformCourseInfo course = new PlatformCourseInfo();
                    course.setTitle("Calculus");
                    // The course's extra data carries the exercise fragment class itself under
                    // "exerciseClass".
                    course.getExData().put("exerciseClass", StudyExerciseFragment.class);
                    return Observable.just(course);
                }

                public Observable<PlatformCatalog> getRootCatalog() {
                    // An empty catalog gives no rows, so resources are opened directly through
                    // openResource.
                    return Observable.just(new PlatformCatalog());
                }
            };
        }

        @Override
        protected IUserRecordPolicy createUserRecordPolicy() {
            return new IUserRecordPolicy() {
                public String getUserId() {
                    return "10001";
                }

                public String getUserAccessToken() {
                    return null;
                }

                public String getTaskFilter() {
                    return "10001_101";
                }

                public Document.Type getDocType() {
                    return Document.Type.IMAGE;
                }
            };
        }

        @Override
        protected List<StudyTabItem> createTabs() {
            // Order matters: index 1 is the exercise tab, whose title and selection the test
            // checks.
            return Arrays.asList(new StudyTabItem(R.string.study_tab_catalog, Tab.class, null),
                    new StudyTabItem(R.string.study_exercise_start, Tab.class, null));
        }

        @Override
        protected CourseStudyConfiguration createConfiguration() {
            return new CourseStudyConfiguration.Builder().setPluginPath("test_course_study.xml").build();
        }
    }

    private StandInServer server;
    private Page page;

    @Before
    public void setUp() throws Exception {
        EVENTS.clear();
        server = StandInServer.start(0);
        // The same RestConfig as CourseDataTest, so the players fetch from this test's server.
        CourseModule.init(RuntimeEnvironment.getApplication(), CourseDataTest.config(server.getBaseUrl()));
        // setup() takes Page to the resumed state; StudyExerciseTest.idle is then called before
        // any test reads EVENTS.
        page = Robolectric.buildActivity(Page.class).setup().get();
        StudyExerciseTest.idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a resource of the given type and id with an empty LessonResource attached under
     * LessonResource.TAG. It opens the resource and finds the player dialog by its tag, and it
     * checks that the page is in study state while the dialog is open. It takes the player from
     * the CoursePlayer view, then finishes the dialog and checks that study state has ended.
     */
    private Object open(ResourceType type, String id) {
        PlatformResource resource = new PlatformResource();
        resource.setType(type);
        resource.setResourceId(id);
        resource.getExData().put(LessonResource.TAG, new LessonResource());
        // openResource must accept the resource, or no player dialog is added.
        assertTrue(page.openResource(resource));
        StudyExerciseTest.idle();
        CoursePlayerDialogFragment dialog = (CoursePlayerDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag(AbsPlayerDialogFragment.TAG);
        assertTrue(page.isStudyState());
        Object player = ((CoursePlayer) dialog.getView().findViewById(R.id.cp_course_player)).getPlayer();
        // Closing the dialog before returning leaves the page out of study state for the next
        // open, and makes the plugin receive the close action.
        dialog.finish();
        StudyExerciseTest.idle();
        assertFalse(page.isStudyState());
        return player;
    }

    @Test
    public void tabsSwitchAndEachResourceOpensInItsPlayer() {
        assertTrue(EVENTS.contains("course Calculus"));
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tl_study_tabs);
        assertEquals(page.getString(R.string.study_exercise_start), tabs.getTabAt(1).getText().toString());
        ((ViewPager) page.findViewById(R.id.vp_study)).setCurrentItem(1);
        assertEquals(R.string.study_exercise_start, page.getCurrentTabItem().getTitleResId());
        assertTrue(EVENTS.contains("tab " + R.string.study_exercise_start));

        // Document 3001 must open in a CoursewareBaseReaderPlayer, and the plugin sees both the
        // open and the close of that resource.
        assertTrue(open(ResourceType.DOCUMENT, "3001") instanceof CoursewareBaseReaderPlayer);
        assertTrue(EVENTS.contains("OPEN 3001"));
        assertTrue(EVENTS.contains("CLOSE 3001"));
        // The shadow MediaPlayer needs media info for the exact URL the video player opens; this
        // registers 30000 ms at the server's sd file for video 2001.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/files/video/2001_sd.mp4"),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        assertTrue(open(ResourceType.VIDEO, "2001") instanceof VideoPlayer);
    }
}
