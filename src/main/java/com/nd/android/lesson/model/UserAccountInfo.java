package com.nd.android.lesson.model;

/** The user's wallet as the pay dialog sees it: balance in cents and the coupons usable for the course. */
public class UserAccountInfo {

    private int balance;
    private int couponCount;

    public int getBalance() {
        return balance;
    }

    public int getCouponCount() {
        return couponCount;
    }
}
