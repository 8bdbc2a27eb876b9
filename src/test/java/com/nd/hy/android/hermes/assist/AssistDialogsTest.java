/*
 * Robolectric tests that show the assist dialog fragments in DialogHostActivity, tap their views
 * and check what comes out: bus events collected in the host's events list, listener callbacks,
 * span colours, themed resources and started intents. setUp builds a fresh host for each test.
 * show adds a dialog through the support fragment manager, runs the transaction at once and drains
 * the main looper before handing back the dialog window's decor view. click drains the looper
 * again after the tap, so posted bus delivery and dismissal have run before any assertion.
 */
package com.nd.hy.android.hermes.assist;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.WithLinkDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistDialogsTest {

    /**
     * Host whose events list collects the dialog bus events; setUp replaces it for every test, so
     * no events carry over between tests.
     */
    private DialogHostActivity activity;

    @Before
    public void setUp() {
        // setupActivity takes the host through its lifecycle to the resumed state, so its fragment
        // manager can show dialogs straight away.
        activity = Robolectric.setupActivity(DialogHostActivity.class);
    }

    private View show(DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // Runs the show transaction now, because getDialog only returns a dialog once the fragment
        // has gone through its lifecycle.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(activity.getMainLooper()).idle();
        // The decor view is the root of the whole dialog window, so findViewById reaches every
        // view in the dialog's layout.
        return dialog.getDialog().getWindow().getDecorView();
    }

    private void click(View root, int id) {
        // performClick runs the view's listener synchronously, and the idle afterwards lets
        // anything the listener posted, such as bus events or a dismiss, land before the caller
        // asserts.
        root.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void commonDialogButtonsReachTheScreenThroughTheBus() {
        // Arguments are title, content, left text and right text, so "No" is the negative button
        // and "Yes" is the positive one.
        View root = show(CommonDialogFragment.newInstance("Title", "Sure?", "No", "Yes"));
        assertEquals("Sure?", ((TextView) root.findViewById(R.id.tv_content)).getText().toString());
        click(root, R.id.tv_positive);
        // Tapping the positive button posts the right-click event before the dismiss event, and
        // the test relies on that order.
        assertEquals(Arrays.asList("RIGHT", "DISMISS"), activity.events);

        // Cleared so that the second dialog's events are checked on their own.
        activity.events.clear();
        click(show(CommonDialogFragment.newInstance("Title", "Sure?", "No", "Yes")), R.id.tv_negative);
        assertEquals(Arrays.asList("LEFT", "DISMISS"), activity.events);

        // With a null left text the negative button and the divider line are both hidden, leaving
        // only the "OK" button.
        root = show(CommonDialogFragment.newInstance("Title", "Done", null, "OK"));
        assertEquals(View.GONE, root.findViewById(R.id.tv_negative).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.line).getVisibility());
    }

    @Test
    public void notifyDialogShowsItsIconAndLetsItsListenerDecide() {
        // The icon is passed as a theme attribute rather than a drawable; under the day theme it
        // resolves to R.drawable.ic_common_course, and the empty title hides tv_title_above.
        final CommenNotifyDialog dialog = CommenNotifyDialog.newInstance(R.attr.ic_common_course, "", "Live at eight", "Got it");
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        final boolean[] confirmed = {false};
        dialog.setConfirmListener(new CommenNotifyDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                confirmed[0] = true;
            }
        });
        View root = show(dialog);
        assertEquals(R.drawable.ic_common_course,
                shadowOf(((ImageView) root.findViewById(R.id.iv_notivy_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, root.findViewById(R.id.tv_title_above).getVisibility());
        assertEquals("Got it", ((TextView) root.findViewById(R.id.btn_ok)).getText().toString());
        click(root, R.id.btn_ok);
        assertTrue(confirmed[0]);
        // When a confirm listener is set, tapping OK only calls it and the dialog stays showing,
        // so the listener decides whether to close.
        assertTrue(dialog.getDialog().isShowing());

        // With no listener and a null button text, tapping btn_ok removes the fragment, so isAdded
        // turns false.
        CommenNotifyDialog plain = CommenNotifyDialog.newInstance(R.attr.ic_common_course, "Notice", "Live at eight", null);
        click(show(plain), R.id.btn_ok);
        assertFalse(plain.isAdded());
    }

    @Test
    public void linkDialogColoursItsLinksAndReportsTaps() {
        WithLinkDialogFragment dialog = WithLinkDialogFragment.newInstance("Terms",
                (Spanned) Html.fromHtml("Read the <a href=\"terms.html\">terms</a> first"), false, "Later", "Agree");
        final StringBuilder calls = new StringBuilder();
        dialog.setListener(new WithLinkDialogFragment.OnLinkDialogListener() {
            public void onLeftBtnCallBack() {
                calls.append("left ");
            }

            public void onRightBtnCallBack() {
                calls.append("right ");
            }

            public void onContentClick() {
                calls.append("content ");
            }
        });
        View root = show(dialog);
        Spanned text = (Spanned) ((TextView) root.findViewById(R.id.tv_content)).getText();
        // Html.fromHtml turns the anchor into a URLSpan that covers exactly the word "terms".
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals("terms", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // The dialog adds a ForegroundColorSpan in the assist_link colour to the link text.
        assertEquals(activity.getResources().getColor(R.color.assist_link),
                text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // A tap on the content area calls onContentClick only, and the only bus event that follows
        // is the dismiss; no left or right event is posted.
        click(root, R.id.tv_content);
        assertEquals("content ", calls.toString());
        assertEquals(Collections.singletonList("DISMISS"), activity.events);
    }

    @Test
    public void nightModeRecreatesTheScreenInTheNightTheme() {
        // toggleNightMode flips the night-mode setting and applyTheme recreates the host in the
        // night theme; the idle lets the recreation run.
        DialogStyleHelper.toggleNightMode();
        DialogStyleHelper.applyTheme(activity);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(DialogStyleHelper.isNightMode());
        // After the switch, the same attribute resolves to the _night drawable and the link colour
        // attribute resolves to assist_link_night.
        assertEquals(R.drawable.ic_common_course_night, DialogStyleHelper.getAttrResId(R.attr.ic_common_course));
        assertEquals(activity.getResources().getColor(R.color.assist_link_night), DialogStyleHelper.getColor(R.attr.color_msg_content_link));
    }

    @Test
    public void guestsAreSentToTheLoginScreenByItsAction() {
        NetworkUtils.showLoginDialog(activity.getSupportFragmentManager());
        activity.getSupportFragmentManager().executePendingTransactions();
        // The lookup works only because showLoginDialog adds its dialog under the tag
        // "login_dialog".
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_dialog");
        click(dialog.getDialog().getWindow().getDecorView(), R.id.tv_positive);
        // The intent comes from the application shadow's record of started activities. The
        // positive button must start it with ACTION_LOGIN and set IS_INNER_LOGIN to true.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NetworkUtils.ACTION_LOGIN, intent.getAction());
        assertTrue(intent.getBooleanExtra("IS_INNER_LOGIN", false));
    }
}
