/*
 * Shows a title, a rich-text message and up to two buttons, with the same layout, sizing and
 * MessageBus events as the common dialog, plus an optional tap on the message. newInstance stores
 * the texts and a click flag. afterCreate sets the message, then applyLinkStyle rewrites it so
 * only its URL spans remain, each recolored and shown without underline. Button and message taps
 * close the dialog and call OnLinkDialogListener; only the buttons post click events, while every
 * dismissal posts DIALOG_DISMISS.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.commons.util.device.ScreenUtil;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.sdp.imapp.fix.Hack;

public class WithLinkDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private TextView titleView;

    private TextView contentView;

    private TextView positiveButton;

    private TextView negativeButton;

    private String title;

    private Spanned content;

    private String negativeText;

    private String positiveText;

    private OnLinkDialogListener listener;
    private View dividerView;
    private boolean notCancelable;
    /**
     * When true, the message view gets no click listener, so onContentClick is never called.
     */
    private boolean contentClickDisabled;

    public WithLinkDialogFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_dialog;
    }

    public static WithLinkDialogFragment newInstance(String title, Spanned content, boolean clickDisabled, String negativeText,
            String positiveText) {
        WithLinkDialogFragment dialog = new WithLinkDialogFragment();
        dialog.title = title;
        dialog.content = content;
        dialog.negativeText = negativeText;
        dialog.positiveText = positiveText;
        dialog.contentClickDisabled = clickDisabled;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putCharSequence("content", content);
        args.putString("negativeText", negativeText);
        args.putString("positiveText", positiveText);
        args.putBoolean("contentClickDisabled", clickDisabled);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnLinkDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            int[] widthAndHeight = ScreenUtil.getScreenSize(getActivity());
            // Width is the shorter screen side minus 32dp, which gives the same size in both
            // orientations; the current height is kept.
            getDialog().getWindow()
                    .setLayout(widthAndHeight[0] < widthAndHeight[1] ? widthAndHeight[0] - DensityUtil.dpToPx(getActivity(), 32.0F) :
                                       widthAndHeight[1] - DensityUtil.dpToPx(getActivity(), 32.0F), getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setCancelable(!notCancelable);
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        contentView = (TextView) getView().findViewById(R.id.tv_content);
        titleView.setText(title);
        contentView.setText(content);
        // Replaces the text just set with a restyled copy. If content is null, the instanceof
        // check fails and the text set above stays.
        applyLinkStyle(content, contentView);
        positiveButton = (TextView) getView().findViewById(R.id.tv_positive);
        negativeButton = (TextView) getView().findViewById(R.id.tv_negative);
        dividerView = getView().findViewById(R.id.line);
        negativeButton.setText(negativeText);
        positiveButton.setText(positiveText);
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
        }

        // The divider shows only when both buttons are visible.
        if (View.GONE == negativeButton.getVisibility() || View.GONE == positiveButton.getVisibility()) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        if (!contentClickDisabled) {
            contentView.setOnClickListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            CharSequence text = args.getCharSequence("content");
            content = text instanceof Spanned ? (Spanned) text : (text == null ? null : new SpannedString(text));
            negativeText = args.getString("negativeText");
            positiveText = args.getString("positiveText");
            contentClickDisabled = args.getBoolean("contentClickDisabled");
        }
        setStyle(STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    protected int getDialogAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Runs for every tapped view, including the message, so any tap closes the dialog.
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == R.id.tv_positive) {
            if (listener != null) {
                listener.onRightBtnCallBack();
            }
            EventBus.post("DIALOG_RIGHT_CLICK");
        } else if (id == R.id.tv_negative) {
            if (listener != null) {
                listener.onLeftBtnCallBack();
            }
            EventBus.post("DIALOG_LEFT_CLICK");
        } else {
            if (listener != null) {
                listener.onContentClick();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.post("DIALOG_DISMISS");
    }

    public interface OnLinkDialogListener {

        void onLeftBtnCallBack();

        void onRightBtnCallBack();

        void onContentClick();

    }

    /**
     * Copies the text, strips every span, then re-adds each original URLSpan's range with a new
     * URLSpan for the same URL, a link color and a NoUnderLineSpan. Example: "See terms" with a
     * link on 4..9 ends with three spans on 4..9, and any other styling, such as bold, is gone.
     */
    public void applyLinkStyle(CharSequence text, TextView textView) {
        if (text instanceof Spanned) {
            int len = text.length();
            Spanned spanned = (Spanned)text;
            URLSpan[] spans = spanned.getSpans(0, len, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Drops the spans copied in with the text, so the old URLSpans do not sit beside the
            // new ones.
            ssb.clearSpans();
            for (URLSpan span : spans) {
                URLSpan symbleURLSpan = new URLSpan(span.getURL());
                NoUnderLineSpan noUnderlineSpan = new NoUnderLineSpan();
                ssb.setSpan(symbleURLSpan, spanned.getSpanStart(span), spanned.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The color is read from the theme attribute color_msg_content_link through
                // DialogStyleHelper.
                ssb.setSpan(new ForegroundColorSpan(DialogStyleHelper.getColor(R.attr.color_msg_content_link)), spanned.getSpanStart(span),
                        spanned.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(noUnderlineSpan, spanned.getSpanStart(span), spanned.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(ssb);
        }
    }

    /**
     * Extends UnderlineSpan but turns underline off in the paint, so the link ranges it covers are
     * drawn without one.
     */
    class NoUnderLineSpan extends UnderlineSpan {

        NoUnderLineSpan() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

}
