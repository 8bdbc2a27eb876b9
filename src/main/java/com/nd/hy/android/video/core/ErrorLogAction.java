/*
 * Shared, stateless RxJava error callback that hands every Throwable it receives to
 * ErrorLogger.log. Its single instance is built when the class loads and returned by getInstance,
 * so any subscriber can reuse it.
 */
package com.nd.hy.android.video.core;

import com.hy.nd.android.video.common.util.ErrorLogger;
import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Action1;

final class ErrorLogAction implements Action1<Throwable> {

    private static final ErrorLogAction INSTANCE = new ErrorLogAction();

    private ErrorLogAction() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Action1<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Throwable throwable) {
        ErrorLogger.log(throwable);
    }
}
