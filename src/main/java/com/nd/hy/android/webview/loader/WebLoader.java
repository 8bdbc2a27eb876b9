/*
 * Configures a WebView once through the builder and then loads URLs into it. The constructor is
 * private, so build is the only way to get a loader.
 */
package com.nd.hy.android.webview.loader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads a page into a WebView with scripts and local storage on, keeping links inside it.
 */
public class WebLoader {

    private final WebView webView;

    private WebLoader(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(WebView webView) {
        return new Builder(webView);
    }

    public void load(String url) {
        webView.loadUrl(url);
    }

    public static class Builder {

        private final WebView webView;

        Builder(WebView webView) {
            this.webView = webView;
        }

        public WebLoader build() {
            // The settings are made on the WebView itself, so they stay in force for later loads
            // too. A plain WebViewClient keeps link clicks inside the view.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            return new WebLoader(webView);
        }
    }
}
