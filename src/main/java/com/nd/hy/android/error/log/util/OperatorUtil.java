package com.nd.hy.android.error.log.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The name of the mobile carrier the device is registered with. */
public class OperatorUtil {

    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getNetworkOperatorName();
    }
}
