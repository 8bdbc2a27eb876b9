/*
 * Robolectric tests that sign in, build the home activity and follow its entries into the live
 * list, the community page, the customer-service chat and a third-party ad page. Each entry is
 * tapped, the activity it opened is fetched with open, and its content is checked, polling with
 * waitUntil where content appears later.
 */
package com.hy.up91.android.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.helper.PostLoginTask;
import com.hy.up91.android.edu.view.activity.CommunityActivity;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.live.LiveListActvity;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.adapter.ChatMsgAdapter;

/** The home screen's ways into the live schedule, the customer-service chat and the menu's ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest extends ShellTestBase {

    private HomeActivty home;

    @Before
    public void signIn() throws Exception {
        // Home is built only after the post-login task reports completion, so it starts with
        // whatever that task prepares.
        UCManager.getInstance().login("student", "pass1234", null, null);
        AtomicBoolean done = new AtomicBoolean();
        PostLoginTask.execute(() -> done.set(true));
        waitUntil(done::get);
        home = Robolectric.buildActivity(HomeActivty.class).setup().get();
    }

    @Test
    public void liveEntryOpensTheLiveSchedule() {
        home.findViewById(R.id.tv_live).performClick();
        LiveListActvity live = open(home, LiveListActvity.class);
        RecyclerView rows = live.findViewById(R.id.rv_live);
        // The schedule fills in after the activity opens, so the test waits for 25 rows rather
        // than checking at once.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 25);
    }

    /** The menu tab's row at the position (0 is its header), once the menu holds it. */
    private void tapMenuRow(int position) {
        home.findViewById(R.id.tv_tab_menu).performClick();
        // Idling the main looper lets the tab switch run before the menu list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView menu = home.findViewById(R.id.rv_my_item);
        waitUntil(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > position);
        // A RecyclerView binds no rows until it is laid out, and findViewHolderForAdapterPosition
        // finds only bound rows, so the menu is laid out by hand at 480 by 1600.
        menu.layout(0, 0, 480, 1600);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void communityOpensItsPage() throws Exception {
        tapMenuRow(2);
        CommunityActivity community = open(home, CommunityActivity.class);
        WebView page = community.findViewById(R.id.wv_community);
        // The web view's last loaded URL is fetched again with LoginFlowTest.fetch and its body
        // checked, since the shadow web view renders nothing.
        assertTrue(LoginFlowTest.fetch(shadowOf(page).getLastLoadedUrl()).contains("<h1>Community</h1>"));
    }

    @Test
    public void counselOpensTheCustomerServiceChat() {
        tapMenuRow(3);
        ChatActivity chat = open(home, ChatActivity.class);
        ListView list = chat.findViewById(android.R.id.list);
        assertTrue(list.getAdapter() instanceof ChatMsgAdapter);
        ((TextView) chat.findViewById(android.R.id.edit)).setText("课程怎么退款？");
        chat.findViewById(android.R.id.button1).performClick();
        // A count of 1 means the sent text is the list's only message.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void thirdPartyAdRowOfTheMenuOpensItsPage() {
        // with no ads of the app's own for the menu, the third-party ones take its last rows
        com.fasterxml.jackson.databind.node.ArrayNode ads = server.getStore().list("advertisements");
        // Walking backward lets entries be removed without shifting the ones still to be visited;
        // every entry whose advId is 6 is removed.
        for (int i = ads.size() - 1; i >= 0; i--) {
            if (ads.get(i).path("advId").asInt() == 6) {
                ads.remove(i);
            }
        }
        tapMenuRow(11);
        android.content.Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/tips", page.getStringExtra("url"));
    }
}
