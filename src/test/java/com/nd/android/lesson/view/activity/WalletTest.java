/*
 * Drives the wallet screens against the seeded data behind `server`, which LessonServerTest
 * supplies. It covers the wallet's balance and coupon count, the jump to the consumption records,
 * the count refresh after a payment event, and the paged coupon list with its rules page. Each
 * screen is built with Robolectric and then polled with waitFor, because its content arrives
 * asynchronously. The next screen is taken from the intent the shadow recorded and built by hand,
 * because Robolectric records started activities rather than launching them.
 */
package com.nd.android.lesson.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.hy.android.commons.bus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The wallet, its coupon list (paged), the coupon rules and the consumption records. */
public class WalletTest extends LessonServerTest {

    @Test
    public void walletShowsSeededBalanceAndCouponCount() throws Exception {
        WealthActivity wallet = Robolectric.buildActivity(WealthActivity.class).setup().get();
        final TextView balance = wallet.findViewById(R.id.tv_balance);
        final TextView coupons = wallet.findViewById(R.id.coupon_count);
        // Both texts are checked in one condition, so the test waits until the balance and the
        // coupon count have both arrived; the count carries a unit character after the number.
        waitFor(() -> balance.getText().toString().equals("123.45") && coupons.getText().toString().equals("12张"));

        wallet.findViewById(R.id.rl_wealth_balance).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue, so a second call
        // would not return it again.
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ConsumptionDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Building the details screen from the captured intent passes it whatever extras the
        // wallet put there.
        ConsumptionDetailsActivity details = Robolectric.buildActivity(ConsumptionDetailsActivity.class, next).setup().get();
        final RecyclerView records = details.findViewById(R.id.rv_consumption_details);
        // Five records come from the seeded data, and one of them must show the recharge label
        // before the wait ends.
        waitFor(() -> records.getAdapter().getItemCount() == 5 && texts(records).contains("充值"));
        // The details screen prefixes the balance with a currency sign, while the wallet showed
        // the bare 123.45.
        assertEquals("￥123.45", ((TextView) details.findViewById(R.id.tv_balance)).getText().toString());
    }

    @Test
    public void walletCountDropsToZeroWhenAPaymentUsesTheLastCoupons() throws Exception {
        WealthActivity wallet = Robolectric.buildActivity(WealthActivity.class).setup().get();
        final TextView coupons = wallet.findViewById(R.id.coupon_count);
        waitFor(() -> coupons.getText().toString().equals("12张"));

        // Every coupon in the store is set to status 1 behind the app's back, so the wallet only
        // notices after it reloads.
        server.getStore().list("coupons").forEach(c -> ((ObjectNode) c).put("status", 1));
        // This event is what makes the wallet query the count again; without it the label would
        // stay at 12.
        EventBus.post("PAY_SUCCESS");
        waitFor(() -> coupons.getText().toString().equals("0张"));
    }

    @Test
    public void couponListPagesAndShowsTheRules() throws Exception {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_coupon);
        // The first page holds 10 coupons, and a child count above zero means the list has been
        // laid out, so the scroll below has views to move.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        list.scrollBy(0, 300);
        // Reaching 13 means scrolling loaded a second page of 3 coupons.
        waitFor(() -> list.getAdapter().getItemCount() == 13);

        activity.findViewById(R.id.btn_commit).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        CouponRulesActivity page = Robolectric.buildActivity(CouponRulesActivity.class, rules).setup().get();
        WebView web = page.findViewById(R.id.wv_coupon_rules);
        // The shadow records the last URL given to the WebView instead of rendering it, so the
        // bundled rules asset is checked by its path.
        assertEquals("file:///android_asset/coupon_rules.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(((TextView) page.findViewById(R.id.tv_header_title)).getText().toString().contains("规则"));
    }
}
