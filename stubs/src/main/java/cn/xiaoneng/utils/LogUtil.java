/* Stand-in for the XiaoNeng customer-service SDK's log helper. */
package cn.xiaoneng.utils;

import android.util.Log;

public class LogUtil {
    public static void debug(String message) {
        debug("xiaoneng", message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag.isEmpty() ? "xiaoneng" : tag, String.valueOf(message));
    }
}
