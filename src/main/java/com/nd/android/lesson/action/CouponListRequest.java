/*
 * Builds one coupon-list request and runs it through the shared lesson API; the status and type
 * filters are always passed as null here.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** One page of the user's coupons; with a course and price, only those usable for that order. */
public class CouponListRequest implements Action<Coupons> {

    private final int size;
    private final int page;
    private Integer sort;
    private Long courseId;
    private Integer price;

    public CouponListRequest(int size, int page) {
        this.size = size;
        this.page = page;
    }

    public CouponListRequest(int size, int page, int sort, long courseId, int price) {
        this(size, page);
        this.sort = sort;
        this.courseId = courseId;
        this.price = price;
    }

    @Override
    public Coupons execute() throws Exception {
        // With the two-argument constructor, sort, courseId and price stay null, so only size and
        // page narrow the list.
        return AppClient.INSTANCE.getApi().getCoupons(size, page, null, null, sort, courseId, price);
    }
}
