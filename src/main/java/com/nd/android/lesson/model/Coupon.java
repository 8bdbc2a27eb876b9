package com.nd.android.lesson.model;

import java.io.Serializable;

/** A voucher of the user: its value and the least order price it applies to, both in cents. */
public class Coupon implements Serializable {

    private long couponId;
    private String title;
    private int amount;
    private int limitPrice;
    private String endTime;

    public long getCouponId() {
        return couponId;
    }

    public String getTitle() {
        return title;
    }

    public int getAmount() {
        return amount;
    }

    public int getLimitPrice() {
        return limitPrice;
    }

    public String getEndTime() {
        return endTime;
    }
}
