/*
 * Static lookups that each read one fact from the platform at call time; none of them caches a
 * value.
 */
package com.nd.smartcan.commons.util.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/** Facts about the device and the app, for reports. */
public class SystemInfoUtil {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAppName(Context context) {
        // The label is loaded from the application info through the package manager, so it follows
        // the installed app's manifest.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for a package the package manager cannot find.
            return 0;
        }
    }

    /** "WIFI", "MOBILE", ... or "none" when offline. */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or one that is not connected all give "none";
        // otherwise the result is the platform's type name.
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }
}
