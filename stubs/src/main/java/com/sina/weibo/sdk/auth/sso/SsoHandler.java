/*
 * Stands in for the Weibo SDK's single-sign-on handler. No Weibo client (nor its web login) is
 * here, so authorize answers as the SDK does once the user agrees: the stand-in server issues a
 * token and a uid for this device (stubs.signin.PlatformAuthorizer), handed to the listener on the
 * main thread; a failure to reach it comes as a WeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

import stubs.signin.PlatformAuthorizer;

public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        PlatformAuthorizer.authorize(activity, "weibo", new PlatformAuthorizer.Answer() {
            @Override
            public void granted(JSONObject grant) {
                Bundle values = new Bundle();
                values.putString("access_token", grant.optString("access_token"));
                values.putString("uid", grant.optString("openid"));
                values.putString("expires_in", grant.optString("expires_in"));
                listener.onComplete(values);
            }

            @Override
            public void failed(String message) {
                listener.onWeiboException(new WeiboException(message));
            }
        });
    }

    /** Nothing was started for a result, so there is nothing to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
