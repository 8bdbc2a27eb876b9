/*
 * Robolectric tests of ChatMsgAdapter against a plain Activity, with messages built by add. The
 * first lays out a full list, checks which row layout each sender and message type gets, then taps
 * a failed message's icon to resend it. The second checks that a reused text row drops the
 * activity link of the message it showed before. The third checks that starting a second voice
 * clip releases the first clip's player.
 */
package cn.xiaoneng.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaoneng.xnchatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.xiaoneng.core.ChatSettings;
import cn.xiaoneng.manager.CallbackManager;
import cn.xiaoneng.manager.ChatSession;
import cn.xiaoneng.message.BaseMessage;
import cn.xiaoneng.message.ImageMessage;
import cn.xiaoneng.message.SystemMessage;
import cn.xiaoneng.message.TextMessage;
import cn.xiaoneng.message.VoiceMessage;

/** The customer-service chat list as a visitor (viewer type 0) sees it. */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgAdapterTest {
    /**
     * Messages carrying this uid get the agent's row layouts, which show the sender's name, unlike
     * the rows for "guest".
     */
    private static final String AGENT = "kf_ISME9754_T2D_1";

    @Test
    public void showsEachMessageOnItsSideAndResendsAFailedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatSession chat = new ChatSession();
        TextMessage hello = add(chat, new TextMessage(), AGENT, 1000L, 2);
        hello.textMsg = "hello";
        hello.uname = "Agent";
        // Status 3 is what makes this row's failed icon visible for the resend steps below; the
        // other messages use 2.
        TextMessage question = add(chat, new TextMessage(), "guest", 2000L, 3);
        question.textMsg = "my question";
        add(chat, new ImageMessage(), AGENT, 3000L, 2);
        add(chat, new ImageMessage(), "guest", 90000L, 2).pictureType = "jpg";
        add(chat, new SystemMessage(), "system", 95000L, 2);

        ListView list = new ListView(activity);
        list.setAdapter(new ChatMsgAdapter(activity, chat, 0));
        activity.setContentView(list);
        // A ListView creates its child rows only in layout, so it is measured and laid out by
        // hand; 4000 px is tall enough for all five rows to be built, as the count below checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertEquals(5, list.getChildCount());
        View agentText = list.getChildAt(0);
        assertEquals("hello", text(agentText, R.id.tv_chatcontent));
        assertEquals("Agent", text(agentText, R.id.l_text_uname));
        // The date patterns are blanked in the adapter, so no time header can show.
        assertEquals(View.GONE, agentText.findViewById(R.id.rl_lefttext_sendtime).getVisibility());
        View mine = list.getChildAt(1);
        assertEquals("my question", text(mine, R.id.sdk_tv_chatcontent));
        assertNotNull(list.getChildAt(2).findViewById(R.id.l_tv_chatimage));
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.i_tv_chatimage).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.rl_rightimg_sendtime).getVisibility());
        assertEquals(activity.getString(R.string.xn_valuation_submit), text(list.getChildAt(4), R.id.tv_systemmsg_text));

        View failed = mine.findViewById(R.id.iv_rt_false);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // Tapping the icon marks the message for resend, moves its status from 3 to 2, and swaps
        // the icon for the progress spinner in the same row, with no new layout pass.
        failed.performClick();
        assertTrue(question.resend);
        assertEquals(2, question.sendStatus);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.pb_text).getVisibility());
        assertEquals(View.INVISIBLE, failed.getVisibility());
    }

    @Test
    public void aTextRowReusedForAnOrdinaryMessageNoLongerOpensTheOldActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatSession chat = new ChatSession();
        chat.settings = new ChatSettings();
        chat.settings.activityPrefix = "xnact:";
        // The text holds the prefix followed by a class name; tapping it reports the prefix and
        // name together, as the first assertion shows.
        add(chat, new TextMessage(), AGENT, 1000L, 2).textMsg = "see xnact:com.app.Orders now";
        add(chat, new TextMessage(), AGENT, 2000L, 2).textMsg = "thanks";
        final List<String> opened = new ArrayList<>();
        CallbackManager.getInstance().listener = new CallbackManager.Listener() {
            public void onOpenActivity(String className, String prefix) {
                opened.add(className);
            }

            public void onLinkClick(int type, String link) {
            }
        };
        try {
            ListView list = new ListView(activity);
            ChatMsgAdapter adapter = new ChatMsgAdapter(activity, chat, 0);
            list.setAdapter(adapter);
            View row = adapter.getView(0, null, list);
            row.findViewById(R.id.tv_chatcontent).performClick();
            assertEquals("[xnact:com.app.Orders]", opened.toString());

            // Passing the row back as convertView must reuse it. The second tap then proves the
            // click handling was rebound to "thanks" and no longer fires for the old text.
            assertSame(row, adapter.getView(1, row, list));
            assertEquals("thanks", text(row, R.id.tv_chatcontent));
            row.findViewById(R.id.tv_chatcontent).performClick();
            assertEquals("[xnact:com.app.Orders]", opened.toString());
        } finally {
            // The listener sits on a shared singleton, so it is cleared even when an assertion
            // fails, keeping it out of other tests.
            CallbackManager.getInstance().listener = null;
        }
    }

    @Test
    public void playingASecondVoiceReleasesTheFirstPlayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatSession chat = new ChatSession();
        for (String name : new String[] {"first.amr", "second.amr"}) {
            File file = new File(activity.getCacheDir(), name);
            assertTrue(file.createNewFile());
            // The clip files are empty. Registering media info for each path (1000 ms long, no
            // preparation delay) lets the shadow player prepare and start them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
            add(chat, new VoiceMessage(), AGENT, 1000L, 2).localPath = file.getPath();
        }
        ListView list = new ListView(activity);
        ChatMsgAdapter adapter = new ChatMsgAdapter(activity, chat, 0);
        list.setAdapter(adapter);
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from here on is recorded, so the count shows whether a tap
        // built a new player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        adapter.getView(0, null, list).findViewById(R.id.i_tv_chatccl).performClick();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        adapter.getView(1, null, list).findViewById(R.id.i_tv_chatccl).performClick();
        assertEquals(2, players.size());
        // END is the state a released player reaches, so the first clip's player was released once
        // the second one started.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    /**
     * Fills the fields every test sets, appends the message to the session and returns it with its
     * own type. Callers can then set type-specific fields such as textMsg or pictureType.
     */
    private static <T extends BaseMessage> T add(ChatSession chat, T message, String uid, long time, int status) {
        message.uid = uid;
        message.sendTime = time;
        message.sendStatus = status;
        chat.messages.add(message);
        return message;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
