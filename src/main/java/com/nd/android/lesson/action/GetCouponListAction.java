/*
 * Requests one filtered page of coupons through the shared lesson API.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** One page of the user's coupons of a status and type. */
public class GetCouponListAction implements Action<Coupons> {

    private final int size;
    private final int page;
    private final int status;
    private final int type;

    public GetCouponListAction(int size, int page, int status, int type) {
        this.size = size;
        this.page = page;
        this.status = status;
        this.type = type;
    }

    @Override
    public Coupons execute() throws Exception {
        // Uses the same endpoint as CouponListRequest, but here status and type are set while
        // sort, course and price are passed as null.
        return AppClient.INSTANCE.getApi().getCoupons(size, page, status, type, null, null, null);
    }
}
