/*
 * Shared RxJava Action1 that casts each emitted object to VideoPlugin and calls its
 * onVideoPlayerStop. Elements of another type fail with ClassCastException. getInstance always
 * returns the single instance built at class load.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Action1;

final class VideoStopAction implements Action1<Object> {

    private static final VideoStopAction INSTANCE = new VideoStopAction();

    private VideoStopAction() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Action1<Object> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object plugin) {
        ((VideoPlugin) plugin).onVideoPlayerStop();
    }
}
