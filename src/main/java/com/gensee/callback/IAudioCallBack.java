/*
 * Audio events for the app: per-user levels, join result, mic and speaker state, and onGetContext,
 * which asks the app for an Android Context.
 */
package com.gensee.callback;

import android.content.Context;

public interface IAudioCallBack {
    void onAudioLevel(int level, long userId);

    void onAudioJoinConfirm(boolean success);

    void onAudioMicAvailable(boolean available);

    void onAudioMicOpened();

    void onAudioMicClosed();

    void onAudioSpeakerOpened();

    void onAudioSpeakerClosed();

    Context onGetContext();
}
