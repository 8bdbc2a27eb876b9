/*
 * Checks on entry that a user is signed in, routes every header and tab click to one listener, and
 * swaps tab fragments into fl_home_content. The course switcher is a dialog fragment kept under
 * the tag "course_switcher". Its listener is reattached after recreation, because the fragment
 * comes back without that callback. onResume checks for an unfinished race each time the screen
 * returns, guarded by the "race_notify" tag. Course changes come back through onDataChanged, where
 * only the me tab reacts.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.fragment.LeftDrawerFragment;
import com.hy.up91.android.edu.view.fragment.MyFragment;
import com.hy.up91.android.edu.view.fragment.MyTabFragment;
import com.hy.up91.android.edu.view.fragment.NotifyDialogFragment;
import com.hy.up91.android.edu.view.fragment.PracticeTabFragment;
import com.nd.android.lesson.view.fragment.LessonFragment;
import com.nd.android.lesson.live.LiveListActvity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;
import com.up91.android.exercise.service.manager.RaceStateManager;
import com.up91.android.exercise.service.model.RaceUnusualState;

/**
 * The launcher: sends a signed-out user (not a guest) to sign in. Otherwise the home screen: the
 * lesson (LessonFragment), practice (PracticeTabFragment), "more" (MyFragment) and "me" (MyTabFragment) tabs, and the course switcher
 * (LeftDrawerFragment), opened at once while no course is chosen. An unfinished race is offered
 * for resuming (NotifyDialogFragment).
 */
public class HomeActivty extends EduBaseActivity implements View.OnClickListener, MyFragment.ActivityCallback,
        LeftDrawerFragment.DataChangeListener {

    /**
     * The set of tab view ids, used both to attach click listeners and to mark the selected tab.
     */
    private static final int[] TABS = {R.id.tv_tab_lesson, R.id.tv_tab_practice, R.id.tv_tab_menu, R.id.tv_tab_me};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A guest (in the none-register state) may continue without a user. Anyone else without a
        // current user is sent to sign in.
        if (UCManager.getInstance().getCurrentUser() == null && !AssistModule.INSTANCE.isNoneRegisterState()) {
            startActivity(new Intent(NetworkUtils.ACTION_LOGIN).setPackage(getPackageName()).putExtra("IS_INNER_LOGIN", true));
            // finish() followed by return ensures none of the home views are set up for a
            // signed-out user.
            finish();
            return;
        }
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.app_name);
        findView(R.id.tv_course_switch).setOnClickListener(this);
        findView(R.id.tv_live).setOnClickListener(this);
        for (int tab : TABS) {
            findView(tab).setOnClickListener(this);
        }
        // After a rotation or restore the dialog fragment comes back without its listener, so it
        // is reattached here.
        LeftDrawerFragment restored = (LeftDrawerFragment) getSupportFragmentManager().findFragmentByTag("course_switcher");
        if (restored != null) {
            restored.setListener(this);
        }
        // Runs only on first creation. On restore the fragment manager brings back the shown tab,
        // and the switcher is not opened again.
        if (savedInstanceState == null) {
            showTab(R.id.tv_tab_lesson);
            // 0 is UserStudyRecord's value for no course, so a user who has not yet chosen a
            // course is asked to pick one.
            if (UserStudyRecord.getCurrentCourseId() == 0) {
                showCourseSwitcher();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RaceUnusualState race = RaceStateManager.getState();
        // The tag check prevents a second dialog from appearing each time the screen resumes while
        // the first is still showing.
        if (race != null && getSupportFragmentManager().findFragmentByTag("race_notify") == null) {
            NotifyDialogFragment.newInstance(race, getString(R.string.edu_race_unfinished), "")
                    .show(getSupportFragmentManager(), "race_notify");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_course_switch) {
            showCourseSwitcher();
        } else if (v.getId() == R.id.tv_live) {
            // the header's live entry: the live schedule (which leads back to the lessons)
            LiveListActvity.start(this);
        } else {
            // Any other click is one of the four tabs, so its view id goes straight to showTab.
            showTab(v.getId());
        }
    }

    private void showTab(int tab) {
        // Creates a new fragment on every switch, so the tab's page reloads. Any id not matched
        // falls back to the lesson tab.
        Fragment fragment = tab == R.id.tv_tab_me ? new MyTabFragment()
                : tab == R.id.tv_tab_menu ? new MyFragment()
                : tab == R.id.tv_tab_practice ? new PracticeTabFragment() : new LessonFragment();
        // replace removes the previous tab's fragment, so only one tab page lives in
        // fl_home_content.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, fragment).commit();
        // Marks only the clicked tab as selected; for example, clicking practice deselects lesson,
        // menu and me.
        for (int t : TABS) {
            findView(t).setSelected(t == tab);
        }
    }

    private void showCourseSwitcher() {
        LeftDrawerFragment drawer = new LeftDrawerFragment();
        drawer.setListener(this);
        // Each call shows a new dialog. The tag is what init uses to find the dialog again after
        // recreation.
        drawer.show(getSupportFragmentManager(), "course_switcher");
    }

    /** The course changed: the shown tab reloads for it. */
    @Override
    public void onDataChanged() {
        // Only MyTabFragment is told to reload; any other shown tab keeps its content until the
        // user switches tabs.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
        if (shown instanceof MyTabFragment) {
            ((MyTabFragment) shown).reload();
        }
    }
}
