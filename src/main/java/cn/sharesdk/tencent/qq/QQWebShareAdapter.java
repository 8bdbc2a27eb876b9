/*
 * Holds references to a web share page's activity, title layout, web view and body layout, plus a
 * no-title flag, for subclasses to read. Package-private setters let only classes in this package
 * fill these fields, while public getters expose them. The lifecycle hooks below do nothing and
 * onFinish returns false, so a subclass overrides only the hooks it needs.
 */
package cn.sharesdk.tencent.qq;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.TitleLayout;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Extend this adapter to modify the QQ share web page. It gives access to the
 * activity, title layout, web view and body view of the page, and receives
 * the page's life cycle events.
 */
public class QQWebShareAdapter {

	private Activity activity;
	private WebView webview;
	private TitleLayout title;
	/**
	 * Read and written only through package-private methods; no public getter exposes it, and it
	 * stays false until set.
	 */
	private boolean noTitle;
	private RelativeLayout rlBody;

	public QQWebShareAdapter() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Setters store the reference as given with no null check, so each getter returns null until
	 * its setter has run.
	 */
	void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	void setTitleView(TitleLayout title) {
		this.title = title;
	}

	public TitleLayout getTitleLayout() {
		return title;
	}

	void setWebView(WebView webview) {
		this.webview = webview;
	}

	public WebView getWebBody() {
		return webview;
	}

	void setNotitle(boolean noTitle) {
		this.noTitle = noTitle;
	}
	
	boolean isNotitle() {
		return noTitle;
	}

	void setBodyView(RelativeLayout rlBody) {
		this.rlBody = rlBody;
	}
	
	public RelativeLayout getBodyView() {
		return rlBody;
	}

	/**
	 * To inside web page life cycle corresponding to the event processing
	 */
	public void onCreate() {
		// do nothing
	}

	/**
	 * To inside web page life cycle corresponding to the event processing
	 */
	public void onDestroy() {
		// do nothing
	}

	/**
	 * To inside web page life cycle corresponding to the event processing
	 */
	public void onStart() {
		// do nothing
	}

	/**
	 * To inside web page life cycle corresponding to the event processing
	 */
	public void onPause() {
		// do nothing
	}

	/**
	 * To inside web page life cycle corresponding to the event processing
	 */
	public void onResume() {
		// do nothing
	}

	/**
	 * To inside web page life cycle corresponding to the event processing
	 */
	public void onStop() {
		// do nothing
	}

	/**
	 * To inside web page life cycle corresponding to the event processing
	 */
	public void onRestart() {
		// do nothing
	}
	
	/**
	 * To inside web page life cycle corresponding to the event processing
	 */
	public boolean onFinish(){
		// do nothing
		return false;
	}
}
