/*
 * Stands in for the Tencent (QQ) SDK's entry point. No QQ client is here: login answers as the SDK
 * does once the user agrees, with a token and an openid the stand-in server issues for this device
 * (stubs.signin.PlatformAuthorizer), handed to the listener on the main thread; a failure to reach
 * it comes as onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import stubs.signin.PlatformAuthorizer;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        PlatformAuthorizer.authorize(activity, "qq", new PlatformAuthorizer.Answer() {
            @Override
            public void granted(JSONObject grant) {
                listener.onComplete(grant);
            }

            @Override
            public void failed(String message) {
                listener.onError(new UiError(-1, message, null));
            }
        });
        return 0;
    }

    /** Nothing was started for a result, so no answer is handed on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
