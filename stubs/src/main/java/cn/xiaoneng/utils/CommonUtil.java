/* Stand-in for the XiaoNeng customer-service SDK's common helpers. */
package cn.xiaoneng.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class CommonUtil {
    /** Agent (kefu) ids carry the marker the chat adapter sorts messages by. */
    public static boolean isKefuId(String uid) {
        return uid != null && uid.contains("_ISME9754_T2D_");
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
