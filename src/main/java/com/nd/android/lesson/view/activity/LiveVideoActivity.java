/*
 * Joins a live room once the profile lookup finishes, then routes the room's callbacks through the
 * UI thread into onJoined and onChat. The joined and joining flags record whether a session is
 * open or pending, so send, leave, back and onDestroy each act on it once. Frames are drawn by
 * LiveVideoView, and a room release finishes the screen.
 */
package com.nd.android.lesson.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.UserInfo;
import com.gensee.video.IVideoIndication;
import com.nd.android.lesson.R;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.nd.android.lesson.view.adapter.ChatAdapter;
import com.nd.android.lesson.view.widget.CustomGsDocView;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The live class: joins the Gensee room of the live resource (its id is the room's launch code) as
 * the signed-in user, shows the teacher's video, the course document and the public chat, sends
 * chat, and leaves the room when the screen closes.
 */
public class LiveVideoActivity extends AssistActivity implements View.OnClickListener {

    @Restore("PLATFORM_RESOURCE")
    private PlatformResource resource;

    /**
     * Every chat line received so far; the adapter is given a full copy after each new one.
     */
    private final List<ChatMsg> messages = new ArrayList<>();
    private LiveRoom room;
    /**
     * Set by a successful onJoined and cleared by leave or onDestroy. Sending chat requires it.
     */
    private boolean joined;
    /**
     * Set while a join is outstanding, so onDestroy and a late onJoined know the room may still
     * need leaving.
     */
    private boolean joining;
    private TextView userText;
    private EditText chatInput;
    private ListView chatList;
    private ChatAdapter chatAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_video;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setHeaderTitle(resource.getTitle());
        userText = findView(R.id.tv_live_user);
        chatInput = findView(R.id.et_chat);
        chatList = findView(R.id.lv_chat);
        chatAdapter = new ChatAdapter(this);
        chatList.setAdapter(chatAdapter);
        findView(R.id.btn_send).setOnClickListener(this);
        findView(R.id.btn_leave).setOnClickListener(this);

        room = new LiveRoom();
        room.setVideoView((LiveVideoView) findView(R.id.iv_live_video));
        room.setGSDocViewGx((CustomGsDocView) findView(R.id.gs_doc_view));
        userText.setText(R.string.live_joining);
        // Both outcomes lead to a join; a failed profile lookup just joins without a nickname.
        PersonalInfoApi.getPersonalInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(entry -> join(entry.getData() == null ? null : entry.getData().getNickName()),
                        error -> join(null));
    }

    /** Joins as the signed-in user: the uid, and the nickname when the profile gives one. */
    private void join(String name) {
        // The profile reply can arrive after finishing has begun; no join starts then.
        if (!isFinishing()) {
            joining = true;
            // For user id 42 and nickname "Ann Lee" the parameters become
            // srca=3&ul=42&ck=0&nickname=Ann%20Lee. With no nickname, the last part is dropped.
            room.joinWithLaunchCode(resource.getResourceId(),
                    "srca=3&ul=" + AssistModule.INSTANCE.getUserState().getUserId() + "&ck=0"
                            + (TextUtils.isEmpty(name) ? "" : "&nickname=" + Uri.encode(name)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            String text = chatInput.getText().toString().trim();
            // Blank input after trimming is ignored, as is any text sent before joining. The box
            // is cleared only when the text is sent.
            if (joined && !TextUtils.isEmpty(text)) {
                room.getRtSdk().chatWithPublic(text, text, null);
                chatInput.setText("");
            }
        } else if (v.getId() == R.id.btn_leave) {
            leave();
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips super and goes through leave, so a joined room is left first.
        leave();
    }

    @Override
    protected void onDestroy() {
        // Flags are cleared first, so a join result that arrives later sees joining false and does
        // not leave again.
        if (joined || joining) {
            joined = false;
            joining = false;
            room.leave(false);
        }
        super.onDestroy();
    }

    private void leave() {
        // When joined, only the room is left and finishing comes from LiveRoom.onRelease.
        // Otherwise the screen finishes now.
        if (joined) {
            joined = false;
            room.leave(false);
        } else {
            finish();
        }
    }

    private void onJoined(int result, UserInfo self) {
        if (isFinishing()) {
            // This is a result that arrived after finishing began. If the join succeeded and
            // joining is still set, onDestroy has not left the room yet, so the room is left here.
            if (joining && result == 0 && self != null) {
                room.leave(false);
            }
            joining = false;
            return;
        }
        joining = false;
        // Only result 0 with a user counts as joined. Chat callbacks are registered just then, and
        // any other code appears in the failure text.
        if (result == 0 && self != null) {
            joined = true;
            room.getRtSdk().setChatCallback(room);
            userText.setText(getString(R.string.live_user,
                    TextUtils.isEmpty(self.getName()) ? String.valueOf(self.getId()) : self.getName()));
        } else {
            userText.setText(getString(R.string.live_join_fail, result));
        }
    }

    private void onChat(UserInfo sender, String text) {
        // The label falls back from the name to the numeric id, and is empty when there is no
        // sender.
        String name = sender == null ? "" : TextUtils.isEmpty(sender.getName()) ? String.valueOf(sender.getId()) : sender.getName();
        messages.add(new ChatMsg(name, text, null));
        chatAdapter.updateData(messages);
        chatAdapter.notifyDataSetChanged();
        chatList.setSelection(chatAdapter.getCount() - 1);
    }

    /** The room; its callbacks arrive on the engine's threads and are handed to the screen's thread. */
    private class LiveRoom extends RtSimpleImpl implements IChatCallBack {

        @Override
        public Context onGetContext() {
            return getApplicationContext();
        }

        @Override
        protected void onVideoStart() {
        }

        @Override
        protected void onVideoEnd() {
        }

        @Override
        public void onRoomJoin(final int result, final UserInfo self, boolean failover) {
            // These callbacks touch views, so each one is reposted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onJoined(result, self);
                }
            });
        }

        @Override
        protected void onRelease(int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @Override
        public void onChatWithPublic(final UserInfo sender, final String text, String rich) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onChat(sender, text);
                }
            });
        }

        @Override
        public void onChatJoinConfirm(boolean success) {
        }

        @Override
        public void onChatWithPersion(UserInfo sender, String text, String rich) {
        }

        @Override
        public void onChatToPersion(long receiverId, String text, String rich) {
        }

        @Override
        public void onChatEnable(boolean enable) {
        }
    }

    /** Shows the room's video frames (YV12): their luma plane as a grey picture. */
    public static class LiveVideoView extends ImageView implements IVideoIndication {

        public LiveVideoView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onReceiveFrame(byte[] data, int width, int height) {
            // Frames with a non-positive size or fewer than width*height bytes are dropped.
            if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
                return;
            }
            // Only the first width*height bytes, the luma plane, are read; for 640x480 that is
            // 307200 pixels. The chroma data after it is ignored.
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                int y = data[i] & 0xff;
                // Each byte is masked to 0–255 and copied into red, green and blue at full alpha,
                // so 0x80 gives 0xff808080.
                pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
            }
            // The bitmap is built on the calling thread and handed to the view through post.
            final Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(bitmap);
                }
            });
        }
    }
}
