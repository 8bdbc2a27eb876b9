/*
 * Shows a one-button notice dialog with an icon picked from an int type, plus optional title and
 * button text. newInstance stores the texts and the type in fields. afterCreate, run by
 * AssistDialogFragment once the view exists, binds them to the layout, and onResume sizes the
 * window. A click on the button either hands control to the OnConfirmListener or, when none is
 * set, closes the dialog itself.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.commons.util.device.ScreenUtil;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 直播提示对话框
 */
public class CommenNotifyDialog extends AssistDialogFragment implements View.OnClickListener {

    /**
     * 按钮接口
     */
    public interface OnConfirmListener{
        /**
         * Called on a button click in place of the default dismiss, so an implementation that
         * wants the dialog gone must dismiss it itself.
         */
        void onConfirm();
    }

    public enum DialogType{
        LIVE,COURSE_OPEN;

        DialogType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    private Button confirmButton;

    private TextView contentView;

    private TextView titleView;

    @Restore
    private String content;

    @Restore
    private String title;

    private ImageView iconView;

    @Restore
    private String buttonText;

    private OnConfirmListener listener;

    /**
     * Passed to DialogStyleHelper.getAttrResId to choose the icon; it is a plain int, not a
     * DialogType value.
     */
    @Restore
    private int dialogType;

    private boolean resumed = false;

    public CommenNotifyDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_live_notify;
    }

    /**
     * Values live in @Restore fields, so they are kept in the saved state, and afterCreate reads
     * them. Call this and setConfirmListener before the dialog is shown.
     */
    public static CommenNotifyDialog newInstance(int dialogType, String title, String content, String buttonText) {
        CommenNotifyDialog dialog = new CommenNotifyDialog();
        dialog.content = content;
        dialog.title = title;
        dialog.dialogType = dialogType;
        dialog.buttonText = buttonText;
        return dialog;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override public void onResume() {
        super.onResume();
        resumed = true;
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Width becomes the shorter screen side less 32dp in either orientation. For example,
            // 1080x1920 px at density 3 gives 1080 - 96 = 984 px. The height already set on the
            // window is kept.
            int[] widthAndHeight = ScreenUtil.getScreenSize(getActivity());
            getDialog().getWindow()
                    .setLayout(widthAndHeight[0] > widthAndHeight[1] ? widthAndHeight[1] - DensityUtil.dpToPx(getActivity(), 32.0F) :
                                       widthAndHeight[0] - DensityUtil.dpToPx(getActivity(), 32.0F), getDialog().getWindow().getAttributes().height);
        }
    }

    @Override protected void afterCreate(Bundle savedInstanceState) {
        iconView = (ImageView) getView().findViewById(R.id.iv_notivy_icon);
        confirmButton = (Button) getView().findViewById(R.id.btn_ok);
        contentView = (TextView) getView().findViewById(R.id.tv_live_info_content);
        titleView = (TextView) getView().findViewById(R.id.tv_title_above);
        iconView.setImageResource(DialogStyleHelper.getAttrResId(dialogType));

        // A null or empty title hides the title row instead of leaving blank space.
        if (TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        // With no button text, the layout's own label stays.
        if (!TextUtils.isEmpty(buttonText)){
            confirmButton.setText(buttonText);
        }
        contentView.setText(content);
        confirmButton.setOnClickListener(this);
    }

    @Override protected int getDialogAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override public void onClick(View v) {
        // With a listener set, the dialog stays open after the click.
        if (listener != null) {
            listener.onConfirm();
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        resumed = false;
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
