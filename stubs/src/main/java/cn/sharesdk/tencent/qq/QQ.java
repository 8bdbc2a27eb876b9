/*
 * Stand-in for ShareSDK's QQ platform (not on Maven Central): with the QQ client installed, a
 * share opens the QQ web share page (QQWebShareActivity), which the app may customise with its
 * QQWebShareAdapter; without it, the share fails with QQClientNotExistException.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";
    public static final String CLIENT_PACKAGE = "com.tencent.mobileqq";

    public QQ(Context context) {
        super(context, NAME, CLIENT_PACKAGE);
    }

    @Override
    public void share(ShareParams params) {
        if (!isClientValid()) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new QQClientNotExistException());
            }
            return;
        }
        start(new Intent(context, QQWebShareActivity.class).putExtra("title", params.getTitle())
                .putExtra("text", params.getText()).putExtra("url", params.getTitleUrl()));
    }
}
