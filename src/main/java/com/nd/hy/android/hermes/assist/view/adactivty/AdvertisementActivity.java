/*
 * Shows a web page in a WebView under a header title. start puts the title and url into the intent
 * under the same keys that the @Restore fields name, and afterCreate sets the header and loads the
 * url once the layout is in place.
 */
package com.nd.hy.android.hermes.assist.view.adactivty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/** A web page (an ad, a notice, a help page) under its title; extras "title" and "url". */
public class AdvertisementActivity extends AssistActivity {

    @Restore("title")
    private String title;
    @Restore("url")
    private String url;

    public static void start(Context context, String title, String url) {
        context.startActivity(new Intent(context, AdvertisementActivity.class).putExtra("title", title).putExtra("url", url));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(title);
        // Setting a plain WebViewClient keeps the links the user follows loading inside this
        // WebView instead of handing them to another app.
        WebView webView = findView(R.id.wv_advertisement);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
