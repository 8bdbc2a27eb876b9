/*
 * Stand-in for ShareSDK's QQ web share page (not on Maven Central): a title bar over a web view
 * showing what is shared. The app's QQWebShareAdapter (the class named by the application's
 * "QQWebShareAdapter" meta-data) gets the page's views and its life cycle, and may keep the page
 * from closing by returning true from onFinish.
 */
package cn.sharesdk.tencent.qq;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.TitleLayout;

public class QQWebShareActivity extends Activity {

    private QQWebShareAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout body = new RelativeLayout(this);
        TitleLayout title = new TitleLayout(this);
        title.setId(View.generateViewId());
        title.getTvTitle().setText(QQ.NAME);
        title.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView web = new WebView(this);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webParams.addRule(RelativeLayout.BELOW, title.getId());
        body.addView(title, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        body.addView(web, webParams);
        setContentView(body);

        adapter = newAdapter();
        adapter.setActivity(this);
        adapter.setTitleView(title);
        adapter.setWebView(web);
        adapter.setBodyView(body);
        adapter.onCreate();
        if (adapter.isNotitle()) {
            title.setVisibility(View.GONE);
        }
        web.loadDataWithBaseURL(null, page(), "text/html", "utf-8", null);
    }

    private String page() {
        String url = TextUtils.htmlEncode(String.valueOf(getIntent().getStringExtra("url")));
        return "<html><body><h3>" + TextUtils.htmlEncode(String.valueOf(getIntent().getStringExtra("title")))
                + "</h3><p>" + TextUtils.htmlEncode(String.valueOf(getIntent().getStringExtra("text")))
                + "</p><a href=\"" + url + "\">" + url + "</a></body></html>";
    }

    private QQWebShareAdapter newAdapter() {
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = meta == null ? null : meta.getString("QQWebShareAdapter");
            return name == null ? new QQWebShareAdapter() : (QQWebShareAdapter) Class.forName(name).newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The QQWebShareAdapter can't be made", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        adapter.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume();
    }

    @Override
    protected void onPause() {
        adapter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        adapter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        adapter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (!adapter.onFinish()) {
            super.finish();
        }
    }
}
