/*
 * Shows ShareFragment in DialogHostActivity and taps its target grid by position. The first test
 * checks the target list and the toast when a target app is missing. The second checks that QQ
 * sharing opens QQWebShareActivity with the configured URL. It then builds that activity after
 * naming KeepOpenAdapter in the app's metadata under "QQWebShareAdapter", and checks the adapter
 * is created, bound to the activity and keeps the page open on back. setUp sets the static
 * ShareConstants.URL before the sheet is created.
 */
package com.nd.hy.android.hermes.assist;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.nd.hy.android.hermes.assist.base.ShareConstants;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.tencent.qq.QQWebShareActivity;
import cn.sharesdk.tencent.qq.QQWebShareAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    /** A customisation of the QQ web share page, as an app would declare it. */
    public static class KeepOpenAdapter extends QQWebShareAdapter {
        /**
         * Static so the test can reach the instance the activity created on its own, knowing only
         * the class name.
         */
        static KeepOpenAdapter created;

        @Override
        public void onCreate() {
            created = this;
        }

        @Override
        public boolean onFinish() {
            // Returning true here is what keeps the activity from finishing when the back button
            // is tapped.
            return true;
        }
    }

    private DialogHostActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        // Set before the sheet is built; the page intent's "url" extra carries this value.
        ShareConstants.URL = "share/download.html";
        activity = Robolectric.setupActivity(DialogHostActivity.class);
        new ShareFragment().show(activity.getSupportFragmentManager(), ShareFragment.TAG);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The pending transaction has already run, so the fragment found by TAG has its view and
        // grid in place.
        ShareFragment sheet = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG);
        grid = sheet.getView().findViewById(R.id.gv_recommend_share);
    }

    private void tap(int position) {
        // Calls the grid's item-click listener directly with the position, which also serves as
        // the id; no child view is needed.
        grid.performItemClick(null, position, position);
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void theSheetListsItsTargetsAndReportsAClientThatIsNotInstalled() {
        ListAdapter targets = grid.getAdapter();
        // The sheet offers six targets, with the WeChat label first and the short-message label
        // last.
        assertEquals(6, targets.getCount());
        assertEquals(activity.getString(R.string.share_wechat), targets.getItem(0));
        assertEquals(activity.getString(R.string.share_short_message), targets.getItem(5));
        // No package is installed for target 0, so the sheet shows the not_install_app toast and
        // starts nothing.
        tap(0);
        assertEquals(activity.getString(R.string.not_install_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void qqSharesThroughItsWebPageWhichTakesTheAppsCustomisation() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing this package name makes position 2, the QQ target, start the web share page.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        tap(2);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QQWebShareActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("share/download.html", page.getStringExtra("url"));

        // The metadata goes into the app's own package info after the intent is captured but
        // before the activity is built, so it is in place when the activity picks its adapter.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("QQWebShareAdapter", KeepOpenAdapter.class.getName());
        ActivityController<QQWebShareActivity> controller = Robolectric.buildActivity(QQWebShareActivity.class, page).setup();
        KeepOpenAdapter adapter = KeepOpenAdapter.created;
        // Once created, the adapter exposes its host activity and its web body, title layout and
        // body view.
        assertSame(controller.get(), adapter.getActivity());
        assertTrue(adapter.getWebBody() != null && adapter.getTitleLayout() != null && adapter.getBodyView() != null);
        adapter.getTitleLayout().getBtnBack().performClick();
        assertFalse(controller.get().isFinishing());
    }
}
