/*
 * Maps the active connection to a NetworkType for error logs.
 */
package com.nd.hy.android.error.log.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.hy.android.error.log.model.NetworkType;

/** The kind of the active connection; null when offline or neither mobile nor wifi. */
public class NetworkUtil {

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is handled like being offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.TypeWifi;
        }
        // Connected types other than Wi-Fi and mobile, such as Ethernet, also give null.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.TypeMobile : null;
    }
}
