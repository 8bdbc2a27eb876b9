/* Stand-in for the NdPay SDK (billing, not available): the result of a payment. */
package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

public interface PayCallBack {
    void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String msg);
}
