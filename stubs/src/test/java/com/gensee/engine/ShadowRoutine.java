/*
 * Stand-in for the Gensee live engine (libRtRoutine / libandroid_routine and the Gensee servers),
 * which cannot be had: Robolectric runs Routine's native methods here. Init and join succeed with
 * the local user the init parameters name, leave and release complete, audio, video and screen
 * share opens report their state back through the events Routine registered, and chat is accepted
 * (ChatEventImpl echoes the sender's own message, as with the real engine). The room's host, a
 * teacher, is there on join with active video and the first page of a document open; once asked to
 * display the teacher's video, the stand-in sends frames it generates (grey bands that move with the
 * time). Natives not listed here answer false / 0 / null.
 */
package com.gensee.engine;

import android.net.Uri;

import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.Routine;
import com.gensee.routine.UserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Implements(Routine.class)
public class ShadowRoutine {
    private static final long AS_SINK_HANDLE = 1;
    private static final long VIDEO_SEND_HANDLE = 2;
    private static final long TEACHER_ID = 1000001;
    private static final int DOC_ID = 1;
    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 240;

    private IRTEvent.IRoomEvent room;
    private IRTEvent.IChatEvent chat;
    private IRTEvent.IAudioEvent audio;
    private IRTEvent.IVideoEvent video;
    private IRTEvent.IAsEvent as;
    private IRTEvent.IDocEvent doc;
    private UserInfo self;
    private UserInfo teacher;
    private ScheduledExecutorService frames;
    private boolean joined;

    @Implementation
    protected long createRTRoutine(String logFileName) {
        return 1;
    }

    /**
     * Every option is ignored and accepted; video size, frame rate and file-share limits have no
     * effect here.
     */
    @Implementation
    protected boolean setExtraInitParam(long routine, boolean enablePhoneSupport, boolean autoRecordOnServer,
            int videoMaxWidth, int videoMaxHeight, int videoMaxFps, boolean videoAutoFps,
            int fileshareMaxFileQuantity, int fileshareMaxSizePerFile) {
        return true;
    }

    @Implementation
    protected void routineRelease() {
        stopFrames();
        joined = false;
        self = null;
        room = null;
        chat = null;
        audio = null;
        video = null;
        as = null;
        doc = null;
    }

    /**
     * The local user comes from the parameters: "uid", "userid" or "ul" give its id and "name",
     * "nickname" or "username" its name; a parameter string without any "=" is the name itself.
     */
    @Implementation
    protected boolean init(String launchCode) {
        return initSelf(launchCode, 0);
    }

    @Implementation
    protected boolean initWithParam(String ini) {
        return initSelf(ini, 0);
    }

    /**
     * The web API address, site and conference ids are ignored; only the user id is kept (0
     * becomes 1), with an empty name.
     */
    @Implementation
    protected boolean initWithWebApi(String webApiUrl, long siteId, String confId, long userId) {
        return initSelf("", userId);
    }

    private boolean initSelf(String params, long userId) {
        self = new UserInfo();
        self.setId(userId);
        self.setName(params != null && !params.contains("=") ? params : "");
        for (String pair : params == null ? new String[0] : params.split("[&;\n]")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            String key = kv[0].trim().toLowerCase();
            if ((key.equals("uid") || key.equals("userid") || key.equals("ul")) && kv[1].trim().matches("\\d+")) {
                self.setId(Long.parseLong(kv[1].trim()));
            } else if (key.equals("name") || key.equals("nickname") || key.equals("username")) {
                self.setName(Uri.decode(kv[1].trim()));
            }
        }
        if (self.getId() == 0) {
            self.setId(1);
        }
        if (room != null) {
            room.OnInit(true);
        }
        return true;
    }

    @Implementation
    protected boolean join() {
        if (room == null || self == null) {
            return false;
        }
        joined = true;
        room.OnRoomJoin(IRTEvent.IRoomEvent.JoinResult.JR_OK, self.getId(), false);
        if (chat != null) chat.OnChatJoinConfirm(true);
        if (audio != null) {
            audio.onAudioJoinConfirm(true);
            audio.onAudioMicAvailable(true);
            audio.onAudioSpeakerAvailable(true);
        }
        if (video != null) {
            video.onVideoJoinConfirm(true);
            video.onVideoCameraAvailiable(video.getNumberOfCameras() > 0);
        }
        if (as != null) as.onAsJoinConfirm(true);
        teacher = new UserInfo();
        teacher.setId(TEACHER_ID);
        teacher.setName("主讲老师");
        ReflectionHelpers.setField(teacher, "role", UserInfo.ROLE_HOST);
        room.OnRoomUserJoin(teacher);
        if (video != null) {
            video.onVideoJoin(teacher);
            video.onVideoActived(teacher, true);
        }
        if (doc != null) {
            PduPage page = new PduPage();
            ReflectionHelpers.setField(page, "title", "第1页");
            doc.onDocJoinConfirm(true);
            doc.onDocOpened(new PduDoc());
            doc.onDocGotoPage(DOC_ID, 1, 0);
            doc.onDocPageReady(DOC_ID, page, null);
        }
        return true;
    }

    @Implementation
    protected boolean leave(boolean isClose) {
        if (!joined) {
            return false;
        }
        joined = false;
        stopFrames();
        room.OnRoomLeave(IRTEvent.IRoomEvent.LeaveReason.LR_NORMAL);
        return true;
    }

    @Implementation
    protected UserInfo getMyUserInfo() {
        return joined ? self : null;
    }

    @Implementation
    protected UserInfo getUserInfoByID(long userId) {
        if (joined && teacher != null && teacher.getId() == userId) {
            return teacher;
        }
        return joined && self.getId() == userId ? self : null;
    }

    /**
     * Nothing is sent anywhere; the answer only says whether the room was joined.
     */
    @Implementation
    protected boolean chatWithPublic(String text, String richText) {
        return joined;
    }

    @Implementation
    protected boolean chatWithPersion(String text, String richText, long userId) {
        return joined;
    }

    @Implementation
    protected boolean audioOpenMic() {
        if (joined) audio.onAudioMicOpened();
        return joined;
    }

    @Implementation
    protected boolean audioCloseMic() {
        if (joined) audio.onAudioMicClosed();
        return joined;
    }

    @Implementation
    protected boolean audioOpenSpeaker() {
        if (joined) audio.onAudioSpeakerOpened();
        return joined;
    }

    @Implementation
    protected boolean audioCloseSpeaker() {
        if (joined) audio.onAudioSpeakerClosed();
        return joined;
    }

    /**
     * The mute flag is ignored and no audio event is fired.
     */
    @Implementation
    protected boolean audioMuteMic(boolean mute) {
        return joined;
    }

    /**
     * As the engine does: lists the cameras, starts capture on the stored video size, then reports
     * the camera open.
     */
    @Implementation
    protected boolean videoOpenCamera() {
        int count = joined ? video.getNumberOfCameras() : 0;
        if (count <= 0) {
            return false;
        }
        String name = video.getDeviceName(0);
        for (int i = 1; i < count; i++) {
            video.getDeviceName(i);
        }
        boolean ok = video.startCaptureVideo(VIDEO_SEND_HANDLE, name,
                room.OnSettingQuery("save.video.width", 320), room.OnSettingQuery("save.video.height", 240),
                room.OnSettingQuery("save.video.fps", 15));
        if (ok) {
            video.onVideoCameraOpened();
        }
        return ok;
    }

    @Implementation
    protected boolean videoCloseCamera() {
        if (!joined) {
            return false;
        }
        video.stopCaptureVideo();
        video.onVideoCameraClosed();
        return true;
    }

    /**
     * Only the built-in teacher's video is generated; asking for any other user starts nothing but
     * still answers the joined state.
     */
    @Implementation
    protected boolean videoDisplayVideo(long userId) {
        if (joined && teacher != null && userId == teacher.getId() && frames == null) {
            long start = System.currentTimeMillis();
            frames = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "stand-in teacher video");
                t.setDaemon(true);
                return t;
            });
            frames.scheduleAtFixedRate(() -> sendFrame(userId, System.currentTimeMillis() - start),
                    0, 100, TimeUnit.MILLISECONDS);
        }
        return joined;
    }

    @Implementation
    protected boolean videoUndisplayVideo(long userId) {
        if (teacher != null && userId == teacher.getId()) {
            stopFrames();
        }
        return joined;
    }

    /** The teacher's camera: a YV12 frame of grey diagonal bands that move on with the time. */
    private void sendFrame(long userId, long elapsed) {
        IRTEvent.IVideoEvent target = video;
        if (target == null) {
            return;
        }
        byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        int shift = (int) (elapsed / 20);
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                frame[y * FRAME_WIDTH + x] = (byte) ((x + y + shift) / 40 % 2 == 0 ? 200 : 60);
            }
        }
        Arrays.fill(frame, FRAME_WIDTH * FRAME_HEIGHT, frame.length, (byte) 128);
        target.onVideoData4Render(userId, FRAME_WIDTH, FRAME_HEIGHT, 0, 0, frame, frame.length);
    }

    private void stopFrames() {
        if (frames != null) {
            frames.shutdownNow();
            frames = null;
        }
    }

    @Implementation
    protected boolean asPushModeEnable(boolean enable) {
        if (!joined) {
            return false;
        }
        if (enable) {
            as.onAsPushModeBegin(AS_SINK_HANDLE);
        } else {
            as.onAsPushModeEnd(AS_SINK_HANDLE);
        }
        return true;
    }

    @Implementation
    protected boolean asBegin(boolean isDoubleStream) {
        if (joined) as.onAsBegin(self.getId());
        return joined;
    }

    @Implementation
    protected boolean asEnd() {
        if (joined) as.onAsEnd();
        return joined;
    }

    /**
     * Pushed screen data is dropped; only the joined state and the sink handle are checked.
     */
    @Implementation
    protected boolean asPushModeData(byte[] buffer, int fmtType, int width, int height, int fps, long handle) {
        return joined && handle == AS_SINK_HANDLE;
    }

    @Implementation
    protected void setRoomEvent(IRTEvent.IRoomEvent roomEvent) {
        room = roomEvent;
    }

    @Implementation
    protected void setChatEvent(IRTEvent.IChatEvent chatEvent) {
        chat = chatEvent;
    }

    @Implementation
    protected void setAuidoEvent(IRTEvent.IAudioEvent audioEvent) {
        audio = audioEvent;
    }

    @Implementation
    protected void setVideoEvent(IRTEvent.IVideoEvent videoEvent) {
        video = videoEvent;
    }

    @Implementation
    protected void setAsEvent(IRTEvent.IAsEvent asEvent) {
        as = asEvent;
    }

    @Implementation
    protected void setDocEvent(IRTEvent.IDocEvent docEvent) {
        doc = docEvent;
    }
}
