/*
 * Drives a course purchase screen: it loads the user's addresses and account info for the view,
 * creates an order on the server, and hands the order's payment string to the pay SDK. Each
 * network call runs on the io scheduler and reports back on the main thread, switching the view's
 * loading and paying states on and off. The SDK result arrives through a Handler, which maps the
 * pay state to view callbacks. The order response kept by createOrder is what queryOrderStatus
 * later asks the server about, so createOrder must have reached its payment branch first.
 */
package com.nd.android.lesson.view.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.xiaoneng.e.j;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.request.AddressRequest;
import com.nd.android.lesson.service.api.request.PayRequest;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.base.ShareDefaults;
import com.nd.hy.android.hermes.assist.util.XiaoNengUtil;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.paysdk.Pay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class PayPresenter {

    /**
     * Its no-argument Handler constructor binds it to the looper of the thread running the
     * PayPresenter constructor, so the presenter has to be created on the main thread for view
     * calls to land there.
     */
    private Handler messageHandler;

    private PayContract.PayView view;

    /**
     * Set only when createOrder gets a response whose status is not 1; queryOrderStatus reads its
     * order id, so that call needs this set first.
     */
    private OrderInfoResponse orderResponse;

    private long courseId;

    private final int initialStatus = -1;

    /**
     * The presenter registers itself with the view before the handler is built, so the view holds
     * this presenter from construction on.
     */
    public PayPresenter(final PayContract.PayView view,long courseId) {
        this.view = view;
        this.courseId = courseId;
        view.setPresenter(this);
        // Pay SDK results are posted back here so the view is updated on the main thread
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message ends the loading state, even a Paying one, while the paying flag
                // is cleared only for Success, Fail and Cancel; a Paying report leaves it set.
                view.hideLoading();
                switch (msg.what) {
                    case 1: {
                        PayState payState = (PayState)msg.obj;
                        String message = msg.getData().getString("msg");
                        if (payState == PayState.Success) {
                            view.setPaying(false);
                            openPaySuccessPage();
                            view.showMessage(AppHolder.getString(R.string.pay_success));
                            view.onPaySuccess();
                        } else if (payState == PayState.Fail) {
                            Log.d("PayPresenter","pay fail message =  " + message);
                            view.setPaying(false);
                            view.showMessage(message);
                            view.onPayFail();
                        } else if (payState == PayState.Cancel) {
                            view.setPaying(false);
                            // Cancel shows a fixed text rather than the SDK's message.
                            view.showMessage("取消支付");
                            view.onPayCancel();
                        } else if (payState == PayState.Paying) {
                            view.showMessage(AppHolder.getString(R.string.is_paying));
                            view.onPaying();
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Fetches the address list on the io scheduler and hands it to the view on the main thread; on
     * error loading is hidden and nothing else is reported.
     */
    public void loadAddresses(){
        view.showLoading();
        AddressRequest.getAddresses()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AddressWrapper>() {
                    @Override
                    public void call(AddressWrapper addresses) {
                        view.hideLoading();
                        handleAddresses(addresses);
                    }

                    private void handleAddresses(AddressWrapper addressWraper) {
                        view.showAddresses(addressWraper);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                    }
                });
    }

    public void loadAccountInfo(final int type){
        view.showLoading();
        // defer postpones the blocking getUserAccountInfo call until subscription, so it runs on
        // the io scheduler rather than on the calling thread.
        Observable.defer(new Func0<Observable<UserAccountInfo>>() {
            @Override
            public Observable<UserAccountInfo> call() {
                return fetchAccount();
            }

            private Observable<UserAccountInfo> fetchAccount() {
                try {
                    return Observable.just(PayRequest.getUserAccountInfo(courseId,type));
                } catch (BizException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserAccountInfo>() {
                    @Override
                    public void call(UserAccountInfo userAccountInfo) {
                        view.hideLoading();
                        handleAccount(userAccountInfo);
                    }

                    private void handleAccount(UserAccountInfo userAccountInfo) {
                        view.showAccountInfo(userAccountInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error hides loading and tells the view the account could not be
                        // loaded.
                        view.hideLoading();
                        view.onLoadAccountFailed();
                    }
                });
    }

    /**
     * Sets both loading and paying before the request; the completed and error branches clear them
     * here, the payment branch leaves them to startPay or the handler, and a null response leaves
     * them set.
     */
    public void createOrder(OrderInfoRequest request){
        view.showLoading();
        view.setPaying(true);
        PayRequest.createOrder(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderInfoResponse>() {
                    @Override
                    public void call(OrderInfoResponse orderInfoResponse) {
                        handleOrderResponse(orderInfoResponse);
                    }

                    private void handleOrderResponse(OrderInfoResponse orderInfoResponse) {
                        if(orderInfoResponse != null) {
                            // Status 1 means the order is already complete, so the success page
                            // and message are shown without starting the pay SDK; any other status
                            // goes on to payment.
                            if(orderInfoResponse.getOrderStatus() == 1){
                                view.hideLoading();
                                view.setPaying(false);
                                openPaySuccessPage();
                                view.showMessage(AppHolder.getString(R.string.pay_success));
                                view.onOrderFinished();
                            } else {
                                // Kept so queryOrderStatus can ask about this order id later.
                                PayPresenter.this.orderResponse = orderInfoResponse;
                                openWaitPayPage(orderInfoResponse);
                                // getSimpleResult is the payment string handed to the SDK; an
                                // empty one ends the attempt inside startPay.
                                startPay(orderInfoResponse.getSimpleResult());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        view.setPaying(false);
                        view.hideLoading();
                        String message = throwable.getMessage();

                        // An error whose message contains the network string only shows that
                        // message; any other error also posts UPDATE_LATEST_COURSE_INFO on the
                        // event bus and tells the view that order creation failed.
                        if(message.contains(AppHolder.getString(R.string.net))) {
                            view.showMessage(message);
                        } else {
                            view.showMessage(message);
                            com.nd.hy.android.commons.bus.EventBus.post("UPDATE_LATEST_COURSE_INFO");
                            view.onCreateOrderFailed();
                        }
                    }
                });
    }

    /**
     * Status 0 calls onOrderUnpaid without hiding loading, 1 and -1 hide it and report finished or
     * invalid, and any other value leaves the view untouched.
     */
    public void queryOrderStatus(){
        view.showLoading();
        AppClient.INSTANCE.getRxApi().getOrderInfo(orderResponse.getOrderId(),true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderInfoResponse>() {
                    @Override
                    public void call(OrderInfoResponse orderInfoResponse) {
                        handleOrderStatus(orderInfoResponse);
                    }

                    private void handleOrderStatus(OrderInfoResponse orderInfoResponse) {
                        int orderStatus = orderInfoResponse.getOrderStatus();
                        if(orderStatus == 0){
                            view.onOrderUnpaid();
                        } else if(orderStatus == 1){
                            view.hideLoading();
                            view.onOrderFinished();
                        } else if(orderStatus == -1){
                            view.hideLoading();
                            view.onOrderInvalid();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // A failed query is reported to the view as a finished order, not as an error.
                    private void handleError(Throwable error) {
                        view.hideLoading();
                        view.onOrderFinished();
                    }
                });
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, and both reset paying and loading
     * and show a fixed message; otherwise Pay.doPay runs with the view's context.
     */
    private void startPay(final String payInfo) {
        if (TextUtils.isEmpty(payInfo)) {
            view.setPaying(false);
            view.hideLoading();
            view.showMessage("订单创建失败");
        } else {
            // the pay SDK is started off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Pay.doPay(view.getContext(), payInfo, new PayCallBack() {
                        @Override
                        public void onComplete (ChargeInfo chargeInfo, PayState payState, int code, String msg) {
                            // The state goes in obj and the SDK text in the Bundle under key msg,
                            // with what set to 1, the only value the handler acts on; the handler
                            // then runs the view calls on its own thread.
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = payState;
                            Bundle data = new Bundle();
                            data.putString("msg",msg);
                            message.setData(data);
                            messageHandler.sendMessage(message);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Builds a tracking record with the wait-page title, a URL of BASE_URL plus
     * /course/{courseId}/pay, the order id and the amount as text, then passes it to track; for
     * courseId 42 the URL ends in /course/42/pay.
     */
    private void openWaitPayPage(OrderInfoResponse orderInfoResponse) {
        j sharedContent = new j();
        sharedContent.a = AppHolder.getString(R.string.wait_pay_page);
        sharedContent.g = ShareDefaults.BASE_URL + "/course/" + courseId +"/pay";
        sharedContent.c = orderInfoResponse.getOrderId();
        sharedContent.d = String.valueOf(orderInfoResponse.getAmount());
        XiaoNengUtil.track(sharedContent);
    }

    /**
     * Same tracking as the wait page but with the success page title and a /paysuccess URL, and
     * with no order id or amount.
     */
    private void openPaySuccessPage() {
        j sharedContent = new j();
        sharedContent.a = AppHolder.getString(com.nd.hy.android.hermes.assist.R.string.pay_success_page);
        sharedContent.g = ShareDefaults.BASE_URL + "/course/" + courseId +"/paysuccess";
        XiaoNengUtil.track(sharedContent);
    }

    /**
     * Forwards to Pay.onDestroy; call it when the pay screen is torn down.
     */
    public void destroy() {
        Pay.onDestroy();
    }
}
