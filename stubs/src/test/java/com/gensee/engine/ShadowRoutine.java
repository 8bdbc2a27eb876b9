/*
 * Stand-in for the Gensee live engine (libRtRoutine / libandroid_routine and the Gensee servers),
 * which cannot be had: Robolectric runs Routine's native methods here. Init and join succeed with
 * the local user the init parameters name, leave and release complete, audio, video and screen
 * share opens report their state back through the events Routine registered, and chat is accepted
 * (ChatEventImpl echoes the sender's own message, as with the real engine). Natives not listed
 * here answer false / 0 / null.
 */
package com.gensee.engine;

import com.gensee.routine.IRTEvent;
import com.gensee.routine.Routine;
import com.gensee.routine.UserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Routine.class)
public class ShadowRoutine {
    private static final long AS_SINK_HANDLE = 1;
    private static final long VIDEO_SEND_HANDLE = 2;

    private IRTEvent.IRoomEvent room;
    private IRTEvent.IChatEvent chat;
    private IRTEvent.IAudioEvent audio;
    private IRTEvent.IVideoEvent video;
    private IRTEvent.IAsEvent as;
    private UserInfo self;
    private boolean joined;

    @Implementation
    protected long createRTRoutine(String logFileName) {
        return 1;
    }

    @Implementation
    protected boolean setExtraInitParam(long routine, boolean enablePhoneSupport, boolean autoRecordOnServer,
            int videoMaxWidth, int videoMaxHeight, int videoMaxFps, boolean videoAutoFps,
            int fileshareMaxFileQuantity, int fileshareMaxSizePerFile) {
        return true;
    }

    @Implementation
    protected void routineRelease() {
        joined = false;
        self = null;
        room = null;
        chat = null;
        audio = null;
        video = null;
        as = null;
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
                self.setName(kv[1].trim());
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
        room.OnRoomJoin(0, self.getId(), false);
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
        return true;
    }

    @Implementation
    protected boolean leave(boolean isClose) {
        if (!joined) {
            return false;
        }
        joined = false;
        room.OnRoomLeave(IRTEvent.IRoomEvent.LeaveReason.LR_NORMAL);
        return true;
    }

    @Implementation
    protected UserInfo getMyUserInfo() {
        return joined ? self : null;
    }

    @Implementation
    protected UserInfo getUserInfoByID(long userId) {
        return joined && self.getId() == userId ? self : null;
    }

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

    @Implementation
    protected boolean videoDisplayVideo(long userId) {
        return joined;
    }

    @Implementation
    protected boolean videoUndisplayVideo(long userId) {
        return joined;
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
}
