package com.nd.android.lesson.model;

import java.util.List;

/** The order the pay dialog asks the server to create. */
public class OrderInfoRequest {

    private long courseId;
    private List<Long> chapterIds;
    private boolean buyAll;
    private int price;
    private long couponId;
    private long addressId;
    private int productType;

    public OrderInfoRequest(long courseId, List<Long> chapterIds, boolean buyAll, int price, long couponId,
                            long addressId, int productType) {
        this.courseId = courseId;
        this.chapterIds = chapterIds;
        this.buyAll = buyAll;
        this.price = price;
        this.couponId = couponId;
        this.addressId = addressId;
        this.productType = productType;
    }
}
