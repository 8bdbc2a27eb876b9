/*
 * Shows the voucher rules from a bundled HTML asset in a WebView, under a header title and a back
 * button. afterCreate looks up the views first, because wiring the listener and loading the page
 * both use them.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.hybrid.bridge.JsBridge;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.sdp.imapp.fix.Hack;

/**
 * @category 代金券规则
 */
public class CouponRulesActivity extends AssistActivity implements View.OnClickListener {
    /**
     * 标题头
     */
    private TextView headerTitle;
    /**
     * 返回
     */
    private ImageButton backButton;
    /**
     * 规则
     */
    private WebView rulesWebView;
    /**
     * 规则页面
     */
    private String rulesUrl = "file:///android_asset/coupon_rules.html";

    public CouponRulesActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_rules;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        initViews();
        setupListeners();
        loadRules();
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        rulesWebView = (WebView) findViewById(R.id.wv_coupon_rules);
        headerTitle.setText(getString(R.string.coupon_rules));
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, so any click here closes
        // the screen.
        finish();
    }

    /**
     * 加载规则
     */
    private void loadRules() {
        // JsBridge applies its default settings and the client below to the WebView, then loads
        // rulesUrl, a file path inside the app's assets.
        JsBridge.with(rulesWebView).addJavascriptInterface(null, "JSBridge").applyDefaultSettings().setWebViewClient(new WebViewClient() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // Every link loads in this same WebView, and returning true stops the system from
            // handling it, so links never leave the screen.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                rulesWebView.loadUrl(url);
                return true;
            }
        }).loadUrl(rulesUrl);
    }
}
