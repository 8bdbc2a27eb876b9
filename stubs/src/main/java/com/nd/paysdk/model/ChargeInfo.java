/* Stand-in for the NdPay SDK (billing, not available): the charge a payment made; none is ever made. */
package com.nd.paysdk.model;

public class ChargeInfo {
}
