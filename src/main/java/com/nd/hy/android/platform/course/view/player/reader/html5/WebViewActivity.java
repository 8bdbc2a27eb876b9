/*
 * Shows an HTML5 courseware document in a WebView. When online, the document URI is loaded
 * directly. When offline, the URI is handed to HtmlUnzipManager as a zip path, and the extracted
 * index.html is loaded once the shared manager reports the directory ready. open and openOffline
 * pack the document and the online flag into the launch intent, afterCreate picks the branch, and
 * onDirectoryReady rewrites the document URI to the local file before loading it.
 */
package com.nd.hy.android.platform.course.view.player.reader.html5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.base.BaseCourseActivity;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.webview.loader.WebLoader;
import com.nd.sdp.imapp.fix.Hack;

public class WebViewActivity extends BaseCourseActivity implements ReaderLoadCallback {

    /**
     * The key matches the "document" extra written by open and openOffline.
     */
    @Restore("document")
    Document mDocument;
    WebView   webView;

    /**
     * The key matches the "online" extra; openOffline always writes false here.
     */
    @Restore("online")
    boolean online;

    public WebViewActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Builds the same intent as open with isOnline fixed to false.
     */
    public static void openOffline(Context context, Document document) {

        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("document", document);
        bundle.putBoolean("online", false);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void open(Context context, Document document, boolean isOnline) {

        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("document", document);
        bundle.putBoolean("online", isOnline);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.plt_activity_webview;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {

        super.beforeCreate(savedInstanceState);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        webView = (WebView) findViewById(R.id.wv_content);
        // In the offline branch, getDocUri is treated as the path of a zip file, not a loadable
        // URL.
        if (online) {
            WebLoader.with(webView).build().load(mDocument.getDocUri());
        } else {
            HtmlUnzipManager.getInstance().load(mDocument.getDocUri(), this);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Runs after the base teardown and replaces the page with a minimal HTML snippet.
        webView.loadData("<a></a>", "text/html", "utf-8");
    }

    @Override
    public void onDirectoryReady(String unzipDir) {

        mDocument.setDocUri("file://" + unzipDir + "index.html");
        WebLoader.with(webView).build().load(mDocument.getDocUri());
    }

    @Override
    public void onLoadFailed(Throwable e) {

    }
}
