/*
 * Relays the audio engine's events to an optional IAudioCallBack, logging each one, and answers
 * the engine's request for an Android Context. Every forward first checks that a callback is set,
 * so events that arrive before setAudioCallBack are only logged. Microphone and per-attendee
 * speaker levels both pass through onAudioLevel. Speaker availability is handled here rather than
 * forwarded: the speaker is opened through the inherited routine. onRoomData supplies the local
 * attendee id used to tag microphone levels.
 */
package com.gensee.audio;

import android.content.Context;

import com.gensee.callback.IAudioCallBack;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.utils.GenseeLog;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 语音功能 模块。<br>
 * 语音状态的回调类。
 */
public class AudioEventImpl extends AbsModule implements IRTEvent.IAudioEvent {
    private final static String TAG = "AudioEventImpl";
    /**
     * Application context stored by setContext; onGetContext prefers it over asking the callback,
     * and release clears it.
     */
    private Context appContext = null;
    /**
     * Receiver of forwarded events; may stay null, in which case events are only logged.
     */
    private IAudioCallBack audioCallBack;

    public void setAudioCallBack(IAudioCallBack audioCallBack) {
        this.audioCallBack = audioCallBack;
    }

    public AudioEventImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    /**
     * 初始化房间信息
     * @param loginKey 登陆key
     * @param roomId 	  房间id
     * @param attenderId 参会者id
     */
    public void onRoomData(String loginKey, long roomId, long attenderId) {
        // localUserId is inherited; onAudioMicLevel later uses it to attribute the local
        // microphone level to this attendee.
        this.localUserId = attenderId;
    }

    /**
     * Shared by the microphone and speaker level events; the callback takes the level first and
     * the user id second, the reverse of this method's parameters.
     */
    private void onAudioLevel(long userId, int level) {
        if (audioCallBack != null) {
            audioCallBack.onAudioLevel(level, userId);
        }

    }

    @Override
    /**
     * 音频入会反馈
     * @param ok tru为成功，false为失败
     */
    public void onAudioJoinConfirm(boolean ok) {
        GenseeLog.d(TAG, "onAudioJoinConfirm ok = " + ok);
        if (audioCallBack != null) {
            audioCallBack.onAudioJoinConfirm(ok);
        }
    }

    @Override
    /**
     * 是否能打开MIC
     * @param available true为成功，  false为失败
     */
    public void onAudioMicAvailable(boolean available) {
        GenseeLog.d(TAG, "onAudioMicAvailable isAvailable = " + available);
        if (audioCallBack != null) {
            audioCallBack.onAudioMicAvailable(available);
        }
    }

    @Override
    /**
     * 打开Mic成功
     */
    public void onAudioMicOpened() {
        GenseeLog.d(TAG, "onAudioMicOpened");
        if (audioCallBack != null) {
            audioCallBack.onAudioMicOpened();
        }
    }

    @Override
    /**
     * 关闭Mic成功
     */
    public void onAudioMicClosed() {
        GenseeLog.d(TAG, "onAudioMicClosed ");
        if (audioCallBack != null) {
            audioCallBack.onAudioMicClosed();
        }
    }

    @Override
    /**
     * Mic 级别.
     * @param level 当前MIC的级别
     */
    public void onAudioMicLevel(short level) {
        GenseeLog.v(TAG, "onAudioMicLevel level = " + level);
        // The local microphone has no attendee id of its own, so the id saved in onRoomData is
        // used.
        onAudioLevel(localUserId, level);
    }

    @Override
    /**
     * Mic的音量
     * @param vol
     */
    public void onAudioMicVolume(short vol) {
        // Only logged; the volume is not forwarded to the callback.
        GenseeLog.d(TAG, "onAudioMicVolume vol = " + vol);
    }

    @Override
    /**
     * 是否可以打开SPK
     * @param available true为成功，false为失败
     */
    public void onAudioSpeakerAvailable(boolean available) {
        GenseeLog.d(TAG, "onAudioSpeakerAvailable isAvailable = " + available);

        // The callback is never told about speaker availability; instead, when available is true
        // and a routine exists, the speaker is opened at once and only the call's result is
        // logged.
        IRoutine routine = getRoutine();
        if (available && routine != null) {
            GenseeLog.d(TAG, "onAudioSpeakerAvailable audioOpenSpeaker ret " + routine.audioOpenSpeaker(null));
        }
    }

    @Override
    /**
     * 当SPK可以打开的时候SDK自动打开SPK
     */
    public void onAudioSpeakerOpened() {
        GenseeLog.d(TAG, "onAudioSpeakerOpened");
        if (audioCallBack != null) {
            audioCallBack.onAudioSpeakerOpened();
        }
    }

    @Override
    /**
     * 关闭SPK成功
     */
    public void onAudioSpeakerClosed() {
        GenseeLog.d(TAG, "onAudioSpeakerClosed");
        if (audioCallBack != null) {
            audioCallBack.onAudioSpeakerClosed();
        }
    }

    /**
     * Level reports without an attendee id are ignored; only the overload below forwards levels.
     */
    @Override
    /**
     * SPK 的Level
     * @param level 级别
     */
    public void onAudioSpeakerLevel(short level) {

    }

    @Override
    /**
     * SPK级别
     * @param level     级别
     * @param attendeeId  参会者id
     */
    public void onAudioSpeakerLevel(short level, long attendeeId) {
        GenseeLog.v(TAG, "onAudioSpeakerLevel level = " + level + " userId = " + attendeeId);
        // Each remote attendee's level reaches the callback under that attendee's id.
        onAudioLevel(attendeeId, level);
    }

    @Override
    /**
     * SPK  的音量的advice
     * @param vol 音量
     */
    public void onAudioSpeakerVolume(short vol) {
        GenseeLog.d(TAG, "onAudioSpeakerVolume vol = " + vol);
    }

    @Override
    /**
     * 获取当前的context
     * @return Context SDK 使用context。
     */
    public Context onGetContext() {
        // Lookup order: the stored application context, then the callback's context reduced to its
        // application context, and otherwise a warning and null.
        if (appContext != null) {
            return appContext;
        } else {
            if (audioCallBack != null) {
                Context context = audioCallBack.onGetContext();
                if (context != null) {
                    return context.getApplicationContext();
                }
            }
        }
        GenseeLog.w(TAG, "onGetContext context is null");
        return null;
    }

    /**
     * The context must not be null, since getApplicationContext is called on it; only the
     * application context is kept.
     */
    public void setContext(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    @Override
    /**
     * OnAudioStreamPlayStatus 音频播放状态通知
     * @param statusCode 音频播放状态Code
     */
    public void onAudioStreamPlayStatus(int statusCode) {
        // Only logged; the status code is not forwarded.
        GenseeLog.d(TAG, "OnAudioStreamPlayStatus status = " + statusCode);
    }

    @Override
    public void release() {
        // Only the context is dropped; the callback stays set, so onGetContext then falls back to
        // asking it.
        appContext = null;
    }

}
