/*
 * Passes a finished Weibo authorization on to the login activity and shows the error text on
 * failure; a cancel does nothing.
 */
package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.widget.Toast;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/** Weibo's answer to the login screen's sign-in: the token goes on to the sign-in service. */
public class SinaAuthListener implements WeiboAuthListener {

    private final AucLoginActivity activity;

    public SinaAuthListener(AucLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        // Weibo's uid goes where QQ passes its openid, and the app key from config is sent as the
        // client id.
        activity.loginThirdPlatform(values.getString("access_token"), AppConfig.weiboAppKey, "sina", values.getString("uid"));
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
}
