/*
 * Stand-in for ShareSDK (not on Maven Central): the share targets by name. WeChat and Moments go
 * through the WeChat client, QQ and QZone through the QQ client, SinaWeibo through the Weibo
 * client; ShortMessage opens the SMS app and needs no client.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.tencent.qq.QQ;

public final class ShareSDK {

    private static Context sContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Platform getPlatform(Context context, String name) {
        Context c = context != null ? context : sContext;
        switch (name) {
            case "Wechat":
            case "WechatMoments":
                return new Platform(c, name, "com.tencent.mm");
            case "QQ":
                return new QQ(c);
            case "QZone":
                return new Platform(c, name, QQ.CLIENT_PACKAGE);
            case "SinaWeibo":
                return new Platform(c, name, "com.sina.weibo");
            case "ShortMessage":
                return new Platform(c, name, null) {
                    @Override
                    public void share(ShareParams params) {
                        String to = params.getAddress() == null ? "" : params.getAddress();
                        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to)).putExtra("sms_body", params.getText()));
                    }
                };
            default:
                throw new IllegalArgumentException("No share platform named " + name);
        }
    }
}
