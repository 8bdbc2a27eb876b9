package com.nd.android.lesson.model;

/** A created or queried order: status 1 paid, 0 unpaid, -1 invalid; simpleResult is the pay SDK's order text. */
public class OrderInfoResponse {

    private String orderId;
    private int orderStatus;
    private int amount;
    private String simpleResult;

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getAmount() {
        return amount;
    }

    public String getSimpleResult() {
        return simpleResult;
    }
}
