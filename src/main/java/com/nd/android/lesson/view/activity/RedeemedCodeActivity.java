/*
 * One click handler serves both the back button and the redeem button. A redeem sends the trimmed
 * code through postAction; on success it shows the coupon's title, posts REDEEM_SUCCESS and
 * closes.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

/** Turns a redeem code into a coupon; REDEEM_SUCCESS lets the wallet recount its coupons. */
public class RedeemedCodeActivity extends AssistActivity implements View.OnClickListener {

    private EditText codeInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_redeemed_code;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.redeemed_code);
        codeInput = (EditText) findViewById(R.id.et_redeem_code);
        findViewById(R.id.ib_left).setOnClickListener(this);
        findViewById(R.id.btn_redeem).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the back button counts as a redeem.
        if (v.getId() == R.id.ib_left) {
            finish();
            return;
        }
        // Surrounding spaces are removed; otherwise the code is sent unchanged, even when it is
        // empty.
        final String code = codeInput.getText().toString().trim();
        postAction(new Action<Coupon>() {
            @Override
            public Coupon execute() throws Exception {
                return AppClient.INSTANCE.getApi().redeemCoupon(code);
            }
        }, new RequestCallback<Coupon>() {
            @Override
            public void onSuccess(Coupon coupon) {
                showMessage(coupon.getTitle());
                // The event carries no data; listeners receive only the signal.
                EventBus.post("REDEEM_SUCCESS");
                finish();
            }

            @Override
            public void onFail(RequestError error) {
                // On failure the screen stays open with the typed code, so the user can correct it
                // and retry.
                showMessage(error.getMessage());
            }
        });
    }
}
