/*
 * Shows the user's wallet screen: a coupon count and an account balance, with rows that open the
 * redeem-code, coupon list and consumption-detail screens. After creation the views are bound and
 * click listeners set; each resume either reloads from the server or redisplays the stored count
 * and balance. loadData posts two independent requests, a first page of coupons and the balance,
 * whose callbacks fill the views and the shared balance, totalCount and dataList fields.
 * Pay-success and redeem-success events call loadData again so the numbers follow those actions.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.GetBalanceAction;
import com.nd.android.lesson.action.GetCouponListAction;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.up91.module.exercise.utils.ClickUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 钱包页面
 */
public class WealthActivity extends AssistActivity implements
        View.OnClickListener {

    // 逻辑数据
    private int pageSize = 10;
    /**
     * Paging and filter values are sent unchanged with every coupon request, so only the first
     * page of up to 10 coupons is ever fetched; the count shown comes from the server's total, not
     * from the size of this page.
     */
    private int pageIndex = 1;
    private int couponStatus = 0;
    private int couponType = 0;

    @Restore
    private String balance = "0";
    @Restore
    private int totalCount;
    @Restore
    private ArrayList<Coupon> dataList = new ArrayList<Coupon>();

    // 视图间容器
    private RelativeLayout redeemCodeLayout;
    private RelativeLayout couponLayout;
    private RelativeLayout balanceLayout;
    // 视图
    private ImageButton backButton;
    private TextView headerTitle;
    private ImageView redDotView;
    private TextView couponCountView;
    private TextView balanceView;
    private ProgressBarCircularIndeterminate loadingBar;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_wealth;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        bindViews();

        bindClickListeners();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // A zero count means no load has yet returned coupons, so the data is fetched; a user
        // with no coupons therefore triggers a reload on every resume.
        if (totalCount == 0) {
            loadData();
        } else {
            couponCountView.setText(String.format(this.getString(R.string.coupon_count),
                    totalCount));
            balanceView.setText(balance);
        }
    }

    private void bindClickListeners() {

        backButton.setOnClickListener(this);
        redeemCodeLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);

    }

    private void bindViews() {

        backButton = (ImageButton) findViewById(R.id.ib_left);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        redeemCodeLayout = (RelativeLayout) findViewById(R.id.rl_wealth_redeemed_code);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_wealth_coupon);
        redDotView = (ImageView) findViewById(R.id.iv_red_dot);
        couponCountView = (TextView) findViewById(R.id.coupon_count);
        balanceLayout = (RelativeLayout) findViewById(R.id.rl_wealth_balance);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        loadingBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);

        headerTitle.setText(getString(R.string.wealth));
    }

    @Override
    public void onClick(View v) {

        // Ignores rapid repeated taps so a screen is not opened twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = null;
        int viewId = v.getId();
        if (viewId == R.id.ib_left) {
            finish();
        } else if (viewId == R.id.rl_wealth_redeemed_code) {
            intent = new Intent(this, RedeemedCodeActivity.class);
        } else if (viewId == R.id.rl_wealth_coupon) {
            intent = new Intent(this, CouponActivity.class);
        } else if (viewId == R.id.rl_wealth_balance) {
            intent = new Intent(this, ConsumptionDetailsActivity.class);
            // The extra carries the formatted string from the balance request (the raw value
            // divided by 100), not the raw integer.
            intent.putExtra("BALANCE", balance);
        }

        // The back button has already finished the activity and left intent null, so only the row
        // clicks start a screen.
        if (viewId != R.id.ib_left) {
            startActivity(intent);
        }

    }

    private void loadData() {

        // Without a network nothing is requested and the views keep whatever they already show.
        if (NetworkUtils.isNetworkAvailable(this)) {

            loadingBar.show();
            // 优惠券列表
            postAction(new GetCouponListAction(pageSize, pageIndex, couponStatus,
                    couponType), new RequestCallback<Coupons>() {

                @Override
                public void onSuccess(Coupons data) {

                    loadingBar.hide();
                    // A null page leaves totalCount unchanged, so the text is redrawn with the
                    // previous value (0 on a first load); an empty one sets it to the server's.
                    if (data != null) {
                        totalCount = data.getTotalCount();
                        dataList.addAll(data.getItems());
                    }
                    couponCountView.setText(String.format(getString(R.string.coupon_count),
                            totalCount));
                }

                @Override
                public void onFail(RequestCallback.RequestError t) {

                    loadingBar.hide();

                }
            });
            // 获取余额
            loadingBar.show();
            postAction(new GetBalanceAction(), new RequestCallback<Integer>() {

                @Override
                public void onSuccess(Integer data) {

                    loadingBar.hide();
                    if (data != null) {
                        NumberFormat format = new DecimalFormat("##.##");
                        // The server value is divided by 100 and shown with at most two decimals
                        // and no trailing zeros: 1234 becomes "12.34", 1250 becomes "12.5".
                        balance = format.format(data * 1.0 / 100);
                        balanceView.setText(balance);
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError t) {

                    loadingBar.hide();
                }
            });

        }
    }

    @ReceiveEvents(name = {"PAY_SUCCESS"})
    private void reLoadDataFromRemote() {

        loadData();
    }

    /**
     * 兑换成功刷新优惠券数量
     */
    @ReceiveEvents(name = {"REDEEM_SUCCESS"})
    private void reLoadDataFromRemoteAfterRedeemSuccess() {

        loadData();
    }
}
