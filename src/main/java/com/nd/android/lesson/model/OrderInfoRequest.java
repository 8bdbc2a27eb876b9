/*
 * A Jackson request body for creating an order. All fields are set once by the constructor and
 * written as JSON properties named after the fields.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/** The order the pay dialog asks the server to create. */
public class OrderInfoRequest {

    @JsonProperty
    private long courseId;
    @JsonProperty
    private List<Long> chapterIds;
    @JsonProperty
    private boolean buyAll;
    @JsonProperty
    private int price;
    @JsonProperty
    private long couponId;
    @JsonProperty
    private long addressId;
    @JsonProperty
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
