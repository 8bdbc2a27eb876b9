/* Stand-in for ShareSDK (not on Maven Central): the title bar of a share web page. */
package cn.sharesdk.framework;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {

    private final ImageView btnBack;
    private final TextView tvTitle;

    public TitleLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        btnBack = new ImageView(context);
        btnBack.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        tvTitle = new TextView(context);
        addView(btnBack);
        addView(tvTitle);
    }

    public ImageView getBtnBack() {
        return btnBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
