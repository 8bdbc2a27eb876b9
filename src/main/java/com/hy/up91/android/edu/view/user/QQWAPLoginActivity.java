/*
 * Runs QQ's token sign-in inside a WebView and hands the result back by broadcast rather than as
 * an activity result. The page is loaded once in init. The WebView client then watches each
 * navigation; on the first one to the callback address it pulls out the token and openid,
 * broadcasts them within this app's package and closes the screen.
 */
package com.hy.up91.android.edu.view.user;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.hy.android.commons.data.Restore;
import com.up591.android.R;

/**
 * QQ's web sign-in (extras client_id, scope, callback). When the page redirects to the callback
 * with the token (#access_token=..&openid=..), it is broadcast as com.91up.auth.BROWSER.
 */
public class QQWAPLoginActivity extends EduBaseActivity {

    @Restore("client_id")
    private String clientId;
    @Restore("scope")
    private String scope;
    @Restore("callback")
    private String callback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qq_wap_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        WebView webView = findView(R.id.wv_qq_login);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any address outside the callback is left for the WebView to load itself, which
                // is what returning false means.
                if (!url.startsWith(callback)) {
                    return false;
                }
                // Swapping '#' for '?' turns the fragment into a query that getQueryParameter can
                // read. For example, callback#access_token=t&openid=o becomes
                // callback?access_token=t&openid=o.
                Uri answer = Uri.parse(url.replace('#', '?'));
                sendBroadcast(new android.content.Intent("com.91up.auth.BROWSER").setPackage(getPackageName())
                        .putExtra("access_token", answer.getQueryParameter("access_token"))
                        .putExtra("openid", answer.getQueryParameter("openid"))
                        .putExtra("client_id", clientId));
                finish();
                return true;
            }
        });
        webView.loadUrl(AppConfig.getBaseUrl() + "/pages/qq-authorize?response_type=token&client_id=" + Uri.encode(clientId)
                + "&scope=" + Uri.encode(scope) + "&redirect_uri=" + Uri.encode(callback));
    }
}
