package com.gensee.room;

import android.content.Context;

import com.gensee.callback.IChatCallBack;
import com.gensee.routine.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    static class Room extends RtSimpleImpl implements IChatCallBack {
        final CountDownLatch joined = new CountDownLatch(1);
        final CountDownLatch chatted = new CountDownLatch(1);
        final CountDownLatch released = new CountDownLatch(1);
        int joinResult = Integer.MIN_VALUE;
        UserInfo self;
        UserInfo sender;
        String text;

        @Override
        public Context onGetContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        protected void onVideoStart() {
        }

        @Override
        protected void onVideoEnd() {
        }

        @Override
        public void onRoomJoin(int result, UserInfo user, boolean failover) {
            joinResult = result;
            self = user;
            joined.countDown();
        }

        @Override
        protected void onRelease(int reason) {
            released.countDown();
        }

        @Override
        public void onChatWithPublic(UserInfo user, String msg, String rich) {
            sender = user;
            text = msg;
            chatted.countDown();
        }

        @Override
        public void onChatJoinConfirm(boolean success) {
        }

        @Override
        public void onChatWithPersion(UserInfo user, String msg, String rich) {
        }

        @Override
        public void onChatToPersion(long id, String msg, String rich) {
        }

        @Override
        public void onChatEnable(boolean enable) {
        }
    }

    static Room join() throws InterruptedException {
        Room room = new Room();
        room.joinWithLaunchCode("95397001", "srca=3&ul=9539700&ck=0");
        assertTrue(room.joined.await(5, TimeUnit.SECONDS));
        return room;
    }

    @Test
    public void joinChatAndLeave() throws Exception {
        Room room = join();
        assertEquals(0, room.joinResult);
        assertEquals(9539700, room.self.getId());
        assertEquals(room.self, room.getRtSdk().getSelfUserInfo());

        room.getRtSdk().setChatCallback(room);
        assertTrue(room.getRtSdk().chatWithPublic("hello", "hello", null));
        assertTrue(room.chatted.await(5, TimeUnit.SECONDS));
        assertEquals("hello", room.text);
        assertEquals(9539700, room.sender.getId());

        room.leave(false);
        assertTrue(room.released.await(5, TimeUnit.SECONDS));
        assertNull(room.getRtSdk().getSelfUserInfo());
        assertTrue(room.getRtSdk().getAllUsers().isEmpty());
    }
}
