/*
 * Opens CourseBuyActivity with a CoursePayInfo parsed from JSON, then drives its chapter rows,
 * totals and pay dialog. openBuyPage waits for the laid-out rows, and tap clicks one and lets the
 * looper handle it, so each check sees the page after its click. The payment tests pick the first
 * coupon from the dialog's picker, pay, and check the order and coupon in the server's store.
 */
package com.nd.android.lesson.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.view.pay.PayDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The buy page's chapter choice and total, and paying: the order is made, the pay SDK answers unpaid. */
public class CourseBuyTest extends LessonServerTest {

    /**
     * Amounts are in hundredths: the sale price 15000 shows as 150.00, and the chapters cost
     * 30.00, 40.00 and 50.00.
     */
    private static final String PAY_INFO = "{\"courseId\":124,\"courseTitle\":\"申论写作\",\"courseUrl\":\"\","
            + "\"priceStrategy\":{\"saleType\":0,\"salePrice\":15000,\"originalPrice\":20000,\"minPrice\":3000,\"maxPrice\":15000},"
            + "\"chapters\":[{\"catalogId\":11,\"title\":\"第一章\",\"price\":3000},"
            + "{\"catalogId\":12,\"title\":\"第二章\",\"price\":4000},{\"catalogId\":13,\"title\":\"第三章\",\"price\":5000}]}";

    private CourseBuyActivity activity;
    private RecyclerView chapters;

    private void openBuyPage() throws Exception {
        // There are four rows: the whole-course row at position 0 and then the three chapters.
        openBuyPage(PAY_INFO, 4);
    }

    private void openBuyPage(String payInfo, final int rows) throws Exception {
        CoursePayInfo info = new ObjectMapper().readValue(payInfo, CoursePayInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseBuyActivity.class)
                .putExtra("COURSE_PAY_INFO", info);
        activity = Robolectric.buildActivity(CourseBuyActivity.class, intent).setup().get();
        chapters = activity.findViewById(R.id.rv_chapter_buy);
        // The wait is on laid-out children, not adapter items, because tap clicks children by
        // index.
        waitFor(() -> chapters.getChildCount() == rows);
    }

    @Test
    public void anOrderTheCouponCoversIsPaidAtOnce() throws Exception {
        openBuyPage("{\"courseId\":124,\"courseTitle\":\"申论写作\",\"courseUrl\":\"\","
                + "\"priceStrategy\":{\"saleType\":1,\"salePrice\":500},\"chapters\":[]}", 1);
        activity.findViewById(R.id.btn_ensure).performClick();
        waitFor(() -> payDialog() != null && payDialog().getView() != null);
        payDialog().getView().findViewById(R.id.tv_pay_coupon).performClick();
        CouponActivity picker = Robolectric.buildActivity(CouponActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final RecyclerView coupons = picker.findViewById(R.id.rv_coupon);
        waitFor(() -> coupons.getAdapter().getItemCount() == 2 && coupons.getChildCount() > 0);
        coupons.getChildAt(0).performClick();

        payDialog().getView().findViewById(R.id.btn_pay).performClick();
        waitFor(() -> payDialog() == null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getStore().find("coupons", "couponId", "7").path("status").asInt());
        assertEquals(1, server.getStore().find("orders", "uid", "10001").path("orderStatus").asInt());
    }

    private PayDialogFragment payDialog() {
        // The lookup is by tag on every call and gives null before the dialog is added and after
        // it is dismissed, which the waits use.
        return (PayDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int row) throws Exception {
        chapters.getChildAt(row).performClick();
        // waitFor is do-while, so even a condition that already holds runs one 60 ms looper round,
        // letting the click's posted work finish.
        waitFor(() -> true);
    }

    @Test
    public void checkingChaptersUpdatesTheTotalAndWholeCourseTakesThemAll() throws Exception {
        openBuyPage();
        assertEquals("150.00", text(R.id.lesson_price));
        assertEquals("已选择全部课程", text(R.id.tv_has_checked));

        // The page opens with the whole course chosen. Tapping rows 1 and 2 leaves those two
        // chapters chosen: 3000 + 4000 = 7000, shown as 70.00.
        tap(1);
        tap(2);
        assertEquals("70.00", text(R.id.lesson_price));
        assertEquals("70.00", text(R.id.tv_need_to_pay_price));
        assertEquals("已选择2个章节", text(R.id.tv_has_checked));

        tap(0);
        assertEquals("150.00", text(R.id.lesson_price));
        assertEquals("已选择全部课程", text(R.id.tv_has_checked));

        // Tapping the whole-course row again clears every choice. The confirm button turns off and
        // the price falls back to the range of minPrice and maxPrice.
        tap(0);
        assertFalse(activity.findViewById(R.id.btn_ensure).isEnabled());
        assertEquals("30.00-150.00", text(R.id.lesson_price));
        assertEquals("0.00", text(R.id.tv_need_to_pay_price));
    }

    @Test
    public void buyingWithACouponCreatesAnOrderThatStaysUnpaid() throws Exception {
        openBuyPage();
        activity.findViewById(R.id.btn_ensure).performClick();
        // The dialog counts as ready only once it shows the balance and six usable coupons.
        waitFor(() -> payDialog() != null && payDialog().getView() != null
                && texts(payDialog().getView()).contains("余额 ￥123.45，6张代金券可用"));
        final PayDialogFragment dialog = payDialog();

        dialog.getView().findViewById(R.id.tv_pay_coupon).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("IS_FROM_PAY_PAGE", false));
        CouponActivity picker = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        final RecyclerView coupons = picker.findViewById(R.id.rv_coupon);
        waitFor(() -> coupons.getAdapter().getItemCount() == 6 && coupons.getChildCount() > 0);
        coupons.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // The chosen coupon takes 150.00 down to 135.00, which the order stores as amount 13500
        // with orderStatus 0.
        assertEquals("￥135.00", ((TextView) dialog.getView().findViewById(R.id.tv_pay_price)).getText().toString());

        dialog.getView().findViewById(R.id.btn_pay).performClick();
        final TextView status = dialog.getView().findViewById(R.id.tv_pay_status);
        waitFor(() -> status.getText().toString().equals("支付未完成"));
        JsonNode order = server.getStore().list("orders").get(0);
        assertEquals(13500, order.path("amount").asInt());
        assertEquals(0, order.path("orderStatus").asInt());
        assertEquals(View.VISIBLE, dialog.getView().getVisibility());
    }
}
