/* Stand-in for the XiaoNeng customer-service SDK's chat helpers. */
package cn.xiaoneng.utils;

import android.content.Context;
import android.util.Patterns;

public class ChatUtil {
    /** No avatar URL: the adapter's placeholder shows. */
    public static String defaultIcon = null;

    /** The SDK's avatar set can't be had, so every group and index gets the default. */
    public static String getUserIcon(Context context, String siteId, int iconGroup, int iconIndex) {
        return defaultIcon;
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && Patterns.PHONE.matcher(text).matches();
    }

    public static boolean isEmailAddress(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
