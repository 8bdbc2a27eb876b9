package com.nd.android.lesson.model;

import java.util.List;

/** One page of coupons and the count of all of them. */
public class Coupons {

    private List<Coupon> items;
    private int totalCount;

    public List<Coupon> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
