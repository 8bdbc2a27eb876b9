/*
 * Stand-in for the XiaoNeng customer-service SDK's image loader: shows a local copy when there is one,
 * else the placeholder; a WebView (GIFs) loads the local copy or the URL itself.
 */
package cn.xiaoneng.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(int type, String localPath, String url, ImageView imageView, WebView webView,
                     int defaultResId, int failedResId, Object callback) {
        boolean local = localPath != null && new File(localPath).isFile();
        if (imageView != null) {
            Bitmap bitmap = local ? BitmapFactory.decodeFile(localPath) : null;
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if (defaultResId != 0) {
                imageView.setImageResource(defaultResId);
            }
        }
        if (webView != null && (local || url != null)) {
            webView.loadUrl(local ? Uri.fromFile(new File(localPath)).toString() : url);
        }
    }
}
