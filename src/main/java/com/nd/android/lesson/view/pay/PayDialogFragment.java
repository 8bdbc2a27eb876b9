/*
 * Shows a dialog for buying chosen chapters of a course, opened through show() with a
 * CoursePayInfo in its arguments. afterCreate totals the chapters' prices, binds the views, builds
 * a PayPresenter and asks it for the account and, for a course with a package, the addresses.
 * Coupon events from CouponActivity set or clear the coupon and redraw the price line. The pay
 * button sends an OrderInfoRequest to the presenter, whose outcomes come back through the PayView
 * callbacks. A finished order posts events and closes the dialog, while a failed or cancelled
 * payment only asks the presenter for the order's status.
 */
package com.nd.android.lesson.view.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.view.activity.CouponActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay dialog: the chosen chapters' total, a coupon to take off it, the balance and, for a
 * course sold with a package, the delivery address. Paying creates the order and runs the pay SDK
 * through PayPresenter; a finished payment posts PAY_SUCCESS (and, for a bank, the sticky
 * COURSE_OPEN_SUCCESS) and closes the dialog.
 */
public class PayDialogFragment extends AssistDialogFragment implements PayContract.PayView, View.OnClickListener {

    private CoursePayInfo payInfo;
    private PayPresenter presenter;
    /**
     * The undiscounted total of the chosen chapters. This is the value sent to CouponActivity and
     * in the order request; only the displayed amount has the coupon taken off.
     */
    private int price;
    private Coupon coupon;
    /**
     * Stays 0 until showAddresses gets a non-empty list, so an order for a course without a
     * package carries address id 0.
     */
    private long addressId;

    private TextView priceText;
    private TextView couponText;
    private TextView balanceText;
    private TextView addressText;
    private TextView statusText;
    private Button payButton;
    private ProgressBarCircularIndeterminate loadingBar;

    public static void show(FragmentActivity activity, CoursePayInfo payInfo) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        // afterCreate reads the arguments back under this same key.
        args.putSerializable("COURSE_PAY_INFO", payInfo);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "PayDialogFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        payInfo = (CoursePayInfo) getArguments().getSerializable("COURSE_PAY_INFO");
        // price starts at the field default of 0 and adds each chapter's price; chapters priced
        // 300 and 500 give 800.
        for (Chapter chapter : payInfo.getChapters()) {
            price += chapter.getPrice();
        }
        ((TextView) findView(R.id.tv_pay_course_title)).setText(payInfo.getCourseTitle());
        priceText = (TextView) findView(R.id.tv_pay_price);
        couponText = (TextView) findView(R.id.tv_pay_coupon);
        balanceText = (TextView) findView(R.id.tv_pay_balance);
        addressText = (TextView) findView(R.id.tv_pay_address);
        statusText = (TextView) findView(R.id.tv_pay_status);
        payButton = (Button) findView(R.id.btn_pay);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        couponText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // The price line needs only price and coupon, so it is drawn before anything is loaded.
        showPrice();

        // The presenter exists from here on, so every later callback, click and onDestroy can use
        // it.
        presenter = new PayPresenter(this, payInfo.getCourseId());
        presenter.loadAccountInfo(payInfo.getType());
        // Only a course sold with a package shows the address line and loads addresses.
        if (payInfo.isHasPackage()) {
            addressText.setVisibility(View.VISIBLE);
            presenter.loadAddresses();
        }
    }

    private int toPay() {
        // The coupon is subtracted and the result is floored at zero: a price of 800 with a 300
        // coupon gives 500, and with a 1000 coupon it gives 0.
        return coupon == null ? price : Math.max(0, price - coupon.getAmount());
    }

    private void showPrice() {
        priceText.setText(getString(R.string.chapter_buy_price, NetworkUtils.formatPrice(toPay())));
        couponText.setText(coupon == null ? getString(R.string.coupon)
                : getString(R.string.coupon_amount, NetworkUtils.formatPrice(coupon.getAmount())));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pay_coupon) {
            Intent intent = new Intent(getActivity(), CouponActivity.class);
            intent.putExtra("IS_FROM_PAY_PAGE", true);
            intent.putExtra("COURSE_ID", payInfo.getCourseId());
            // The undiscounted price is passed, so the coupon page judges coupons against the full
            // total.
            intent.putExtra("PRICE", price);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_pay) {
            List<Long> chapterIds = new ArrayList<>();
            boolean buyAll = false;
            // buyAll becomes true if any chapter is marked isAll, and those chapters are left out
            // of the ids. For chapters [all, 12, 15], buyAll is true and the ids are [12, 15].
            for (Chapter chapter : payInfo.getChapters()) {
                buyAll |= chapter.isAll();
                if (!chapter.isAll()) {
                    chapterIds.add(chapter.getCatalogId());
                }
            }
            // Clears the status of an earlier attempt, such as "not completed", before a new order
            // starts.
            statusText.setText(null);
            // The coupon travels as its id, or 0 when none is chosen, next to the undiscounted
            // price.
            presenter.createOrder(new OrderInfoRequest(payInfo.getCourseId(), chapterIds, buyAll, price,
                    coupon == null ? 0 : coupon.getCouponId(), addressId, payInfo.getProductType()));
        }
    }

    @ReceiveEvents(name = "USE_COUPON_PAY")
    private void onUseCoupon(Coupon coupon) {
        this.coupon = coupon;
        showPrice();
    }

    @ReceiveEvents(name = "NO_USE_COUPON_PAY")
    private void onNoUseCoupon() {
        coupon = null;
        showPrice();
    }

    @Override
    public void setPresenter(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        loadingBar.show();
    }

    @Override
    public void hideLoading() {
        loadingBar.hide();
    }

    @Override
    public void setPaying(boolean paying) {
        // The pay button is disabled while paying, so a second order cannot be started meanwhile.
        payButton.setEnabled(!paying);
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void showAddresses(AddressWrapper addresses) {
        // A null wrapper, a null list or an empty list leaves the address text and addressId
        // unchanged. Otherwise the first address is the one used.
        if (addresses != null && addresses.getItems() != null && !addresses.getItems().isEmpty()) {
            AddressWrapper.Address address = addresses.getItems().get(0);
            addressId = address.getId();
            addressText.setText(address.getName() + " " + address.getPhone() + "\n" + address.getAddress());
        }
    }

    @Override
    public void showAccountInfo(UserAccountInfo accountInfo) {
        balanceText.setText(getString(R.string.pay_balance, NetworkUtils.formatPrice(accountInfo.getBalance()),
                accountInfo.getCouponCount()));
    }

    @Override
    public void onLoadAccountFailed() {
        balanceText.setText(null);
    }

    @Override
    public void onCreateOrderFailed() {
        statusText.setText(null);
    }

    @Override
    public void onPaySuccess() {
        // A successful payment takes the same path as an order reported as finished.
        onOrderFinished();
    }

    @Override
    public void onPayFail() {
        // A failed payment does not close the dialog; the presenter is asked for the order's
        // status instead.
        presenter.queryOrderStatus();
    }

    @Override
    public void onPayCancel() {
        // A cancel is handled like a failure, because the order may still have been paid.
        presenter.queryOrderStatus();
    }

    @Override
    public void onPaying() {
        statusText.setText(R.string.is_paying);
    }

    @Override
    public void onOrderFinished() {
        EventBus.post("PAY_SUCCESS");
        // COURSE_OPEN_SUCCESS is posted only when payInfo marks the course with isOpenBank, and it
        // uses postSticky rather than post.
        if (payInfo.isOpenBank()) {
            EventBus.postSticky("COURSE_OPEN_SUCCESS", null);
        }
        // dismissAllowingStateLoss lets the dialog close even if the outcome arrives after the
        // activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onOrderUnpaid() {
        // The dialog stays open with the loading bar hidden, so the user can press pay again.
        hideLoading();
        statusText.setText(R.string.pay_not_completed);
    }

    @Override
    public void onOrderInvalid() {
        statusText.setText(R.string.pay_order_invalid);
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own destruction.
        presenter.destroy();
        super.onDestroy();
    }
}
