/*
 * Payment calls on the shared API client. The account lookup returns its result directly and may
 * throw BizException, so it completes on the calling thread. createOrder returns an Observable for
 * the caller to subscribe to.
 */
package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BizException;

import rx.Observable;

/** The wallet as seen when paying for a course, and creating the order. */
public class PayRequest {

    public static UserAccountInfo getUserAccountInfo(long courseId, int type) throws BizException {
        return AppClient.INSTANCE.getApi().getUserAccountInfo(courseId, type);
    }

    public static Observable<OrderInfoResponse> createOrder(OrderInfoRequest request) {
        return AppClient.INSTANCE.getApi().createOrder(request);
    }
}
