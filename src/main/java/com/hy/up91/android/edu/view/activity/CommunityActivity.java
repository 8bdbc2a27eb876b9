/*
 * Shows the community pages in a WebView under a titled header; the back button closes the screen.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.up591.android.R;

/** The learners' community: its web pages on the app's server. */
public class CommunityActivity extends EduBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.community);
        findView(R.id.btn_back).setOnClickListener(v -> finish());
        WebView webView = findView(R.id.wv_community);
        // JavaScript is off by default in a WebView, so script-driven pages need this setting.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL is built from the current base URL each time the screen opens. A base URL ending
        // in a slash would produce a double slash before the path.
        webView.loadUrl(AppConfig.getBaseUrl() + "/pages/community");
    }
}
