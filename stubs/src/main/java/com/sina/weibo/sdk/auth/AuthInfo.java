/*
 * Stands in for the Weibo SDK's app registration (app key, redirect URL, scope), which can't be
 * had. Nothing reads it back, as no Weibo client is here.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
