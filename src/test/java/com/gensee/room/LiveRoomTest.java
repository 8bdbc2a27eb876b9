/*
 * Robolectric tests of the live-room client through Room, a subclass whose callbacks record what
 * they receive and count down a latch for each event. The client reports joins, chat, camera and
 * release from other threads. Each test therefore waits on a latch for at most five seconds, or
 * polls in 100 ms steps for up to five seconds. Tests that need the room call join first, and
 * leaveRoom leaves it after each test unless a release was already seen.
 */
package com.gensee.room;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import com.gensee.as.AsSendService;
import com.gensee.as.AsTransparentActivity;
import com.gensee.callback.IChatCallBack;
import com.gensee.engine.ShadowAbsVideoBase;
import com.gensee.routine.UserInfo;
import com.gensee.video.IVideoIndication;
import com.gensee.view.VideoCapture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * Each latch starts at one and is released by the first matching callback; later calls only
     * overwrite the recorded fields.
     */
    static class Room extends RtSimpleImpl implements IChatCallBack {
        final CountDownLatch joined = new CountDownLatch(1);
        final CountDownLatch chatted = new CountDownLatch(1);
        final CountDownLatch released = new CountDownLatch(1);
        final CountDownLatch cameraOpened = new CountDownLatch(1);
        /**
         * Starting at Integer.MIN_VALUE keeps an unset result apart from 0, the value the join
         * test expects.
         */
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
        public void onVideoCameraOpened() {
            cameraOpened.countDown();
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

    private Room room;

    /**
     * Runs after every test, so a test that fails before leaving still has its room left and its
     * release awaited. Tests that already saw a release, including one that never joined, are
     * skipped.
     */
    @After
    public void leaveRoom() throws InterruptedException {
        if (room != null && room.released.getCount() > 0) {
            room.leave(false);
            assertTrue(room.released.await(5, TimeUnit.SECONDS));
        }
    }

    private Room join() throws InterruptedException {
        room = new Room();
        room.joinWithLaunchCode("95397001", "srca=3&ul=9539700&ck=0");
        assertTrue(room.joined.await(5, TimeUnit.SECONDS));
        return room;
    }

    @Test
    public void joinChatAndLeave() throws Exception {
        join();
        assertEquals(0, room.joinResult);
        assertEquals(9539700, room.self.getId());
        assertEquals(room.self, room.getRtSdk().getSelfUserInfo());

        // The room registers itself as chat callback before sending, so onChatWithPublic can
        // record the message it gets back and its sender, the joined user.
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

    @Test
    public void publishCameraOpensCameraAndSendsFrames() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera is registered at index 0, so the shadowed Camera API reports one
        // camera to open.
        ShadowCamera.addCameraInfo(0, front);
        join();
        VideoCapture capture = new VideoCapture() {
            @Override
            protected Camera openCamera(int index) {
                Camera camera = super.openCamera(index);
                // a device camera carries its native handle; Robolectric's leaves it 0
                ReflectionHelpers.setField(camera, "mNativeContext", 1L);
                return camera;
            }
        };
        // The callback reports a created holder and accepts every preview holder, letting the
        // preview start with no surface on screen.
        capture.setOnCaptureCallBack(new VideoCapture.OnCaptureCallBack() {
            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public boolean isHolderCreated() {
                return true;
            }

            @Override
            public boolean onSetPreviewHolder(Camera camera) {
                return true;
            }
        });
        room.getRtSdk().setLocalVideoView(capture);
        assertTrue(room.getRtSdk().videoOpenCamera(null));
        assertTrue(room.cameraOpened.await(5, TimeUnit.SECONDS));

        assertTrue(capture.cameraOpen());
        Camera camera = capture.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowAbsVideoBase sender = Shadow.extract(RTRoom.getIns().getVideoEvent());
        int sent = sender.getFramesSent();
        // A preview buffer is width * height * 3 / 2 bytes, the 4:2:0 layout's 1.5 bytes per
        // pixel; for 640 by 480 that is 460800. Invoking the preview callback hands it over as one
        // captured frame.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // Frames are sent off the test thread, so the counter is polled every 100 ms, for five
        // seconds at most, until it moves; the assertion then requires exactly one more frame.
        for (int i = 0; i < 50 && sender.getFramesSent() == sent; i++) {
            Thread.sleep(100);
        }
        assertEquals(sent + 1, sender.getFramesSent());
        assertEquals(size.width, sender.getLastWidth());

        assertTrue(room.getRtSdk().videoCloseCamera(null));
        // The capture drops its camera once closing completes, and only then is the shadow camera
        // checked as released.
        for (int i = 0; i < 50 && capture.getCamera() != null; i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void screenShareAsksConsentAndStartsService() throws Exception {
        join();
        Context app = RuntimeEnvironment.getApplication();
        AsSendService service = Robolectric.buildService(AsSendService.class).create().get();
        // Binding to AsSendService is answered with the binder of the service built here, so the
        // screen-share code talks to that instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, AsSendService.class), service.onBind(null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        room.getRtSdk().asBegin(host);
        // Idling the main looper runs the work asBegin posted; after that the service must be in
        // the foreground and the consent activity must have been requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AsTransparentActivity.class.getName(), consent.getComponent().getClassName());

        // Starting the transparent activity with the intent that launched it lets it ask for
        // screen-capture permission. The request is compared by component with the platform's own
        // capture intent.
        AsTransparentActivity transparent = Robolectric.buildActivity(AsTransparentActivity.class, consent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(transparent).getNextStartedActivityForResult();
        Intent expected = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
        assertEquals(expected.getComponent(), ask.intent.getComponent());
    }

    @Test
    public void leavingARoomNeverJoinedStillReleases() throws Exception {
        room = new Room();
        room.leave(false);
        assertTrue(room.released.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void shareFramesTakeTheVideoAreaFromTheActiveUser() throws Exception {
        join();
        // the stand-in room's teacher is made active first
        for (int i = 0; i < 50 && room.getVideoActiveId() == 0; i++) {
            Thread.sleep(100);
        }
        UserInfo teacher = new UserInfo();
        teacher.setId(7);
        // User 7 is made the active video user, so its camera frames and its screen share decide
        // what reaches the view.
        room.onVideoActived(teacher, true);
        final List<Integer> widths = new ArrayList<Integer>();
        room.setVideoView(new IVideoIndication() {
            @Override
            public void onReceiveFrame(byte[] data, int width, int height) {
                widths.add(width);
            }
        });
        // The expected widths trace the order. The camera frame before sharing arrives (320), and
        // the camera frame during the share is held back. The share frame then arrives (1280), and
        // after the share ends camera frames arrive again (321, distinct from the first so it
        // cannot be mistaken for it).
        room.onVideoDataRender(7, 320, 240, 0, 0, new byte[1]);
        room.onAsBegin(7);
        room.onVideoDataRender(7, 320, 240, 0, 0, new byte[1]);
        room.onAsData(new byte[1], 1280, 720);
        room.onAsEnd();
        room.onVideoDataRender(7, 321, 240, 0, 0, new byte[1]);
        assertEquals(Arrays.asList(320, 1280, 321), widths);
    }
}
