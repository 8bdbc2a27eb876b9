/*
 * Stand-in for the NdPay SDK (billing, not available): no payment can be made here, so every
 * payment ends unpaid. The callback is called on the calling thread, as the SDK calls it on its own.
 */
package com.nd.paysdk;

import android.content.Context;

import com.nd.paysdk.model.PayState;

public final class Pay {

    private Pay() {
    }

    public static void doPay(Context context, String payInfo, PayCallBack callBack) {
        callBack.onComplete(null, PayState.Fail, -1, "支付未完成");
    }

    public static void onDestroy() {
    }
}
