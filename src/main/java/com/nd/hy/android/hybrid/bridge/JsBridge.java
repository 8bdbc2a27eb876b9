package com.nd.hy.android.hybrid.bridge;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Sets up a WebView for the app's web pages in one chain, then loads a page. */
public final class JsBridge {

    private final WebView webView;

    private JsBridge(WebView webView) {
        this.webView = webView;
    }

    public static JsBridge with(WebView webView) {
        return new JsBridge(webView);
    }

    /** Exposes the object to the page's scripts under the name; without an object nothing is exposed. */
    @SuppressLint("JavascriptInterface")
    public JsBridge addJavascriptInterface(Object object, String name) {
        if (object != null) {
            webView.addJavascriptInterface(object, name);
        }
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public JsBridge applyDefaultSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        return this;
    }

    public JsBridge setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
        return this;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
