package com.hy.up91.android.edu.view.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in for the login screen: through the QQ SDK (login), or, registered as a receiver,
 * from the web sign-in page's broadcast (com.91up.auth.BROWSER with access_token, openid,
 * client_id). Either way the token goes on to the sign-in service.
 */
public class QQAuthHelper extends BroadcastReceiver implements IUiListener {

    private final AucLoginActivity activity;
    private Tencent tencent;

    public QQAuthHelper(AucLoginActivity activity) {
        this.activity = activity;
    }

    public void login() {
        tencent = Tencent.createInstance(AppConfig.qqAppId, activity.getApplicationContext());
        tencent.login(activity, "all", this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    public void release() {
        tencent = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loginThirdPlatform(intent.getStringExtra("access_token"), intent.getStringExtra("client_id"), "qq",
                intent.getStringExtra("openid"));
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        activity.loginThirdPlatform(json.optString("access_token"), AppConfig.qqAppId, "qq", json.optString("openid"));
    }

    @Override
    public void onError(UiError error) {
        Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
}
