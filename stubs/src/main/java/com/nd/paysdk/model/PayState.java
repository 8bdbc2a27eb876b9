/* Stand-in for the NdPay SDK (billing, not available): how a payment ended. */
package com.nd.paysdk.model;

public enum PayState {
    Success, Fail, Cancel, Paying
}
