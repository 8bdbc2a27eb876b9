/*
 * Shows a confirm dialog with a title, a message and optional left and right buttons. Clicks are
 * reported both to an optional OnDialogButtonListener and as MessageBus events. Callers build it
 * with newInstance, may call setListener and setNotCancelable, then show it; afterCreate binds the
 * fields to the layout and onResume sizes the window. Every button click closes the dialog, and
 * every dismissal, by button or otherwise, also posts DIALOG_DISMISS.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.commons.util.device.ScreenUtil;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.sdp.imapp.fix.Hack;

public class CommonDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private TextView titleView;

    private TextView contentView;

    private TextView positiveButton;

    private TextView negativeButton;

    @Restore
    private String title;

    @Restore
    private String content;

    @Restore
    private String negativeText;

    @Restore
    private String positiveText;

    private OnDialogButtonListener listener;
    private View dividerView;
    @Restore
    private boolean notCancelable;

    public CommonDialogFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Passing true makes the dialog ignore back presses and outside taps. The flag is read in
     * afterCreate, so it must be set before the view is created.
     */
    public void setNotCancelable(boolean cancelable) {
        this.notCancelable = cancelable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_dialog;
    }

    /**
     * Texts are kept in fields and bound only when afterCreate runs, so they take effect for the
     * next view created.
     */
    public static CommonDialogFragment newInstance(String title, String content, String negativeText, String positiveText) {
        CommonDialogFragment dialog = new CommonDialogFragment();
        dialog.title = title;
        dialog.content = content;
        dialog.negativeText = negativeText;
        dialog.positiveText = positiveText;
        return dialog;
    }

    public void setListener(OnDialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            int[] widthAndHeight = ScreenUtil.getScreenSize(getActivity());
            // Width is the shorter screen side minus 32dp, so a 1920x1080 px landscape screen at
            // density 3 gives 1080 - 96 = 984 px, the same as portrait. The current window height
            // is kept.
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
        positiveButton = (TextView) getView().findViewById(R.id.tv_positive);
        negativeButton = (TextView) getView().findViewById(R.id.tv_negative);
        dividerView = getView().findViewById(R.id.line);
        negativeButton.setText(negativeText);
        positiveButton.setText(positiveText);
        
        // A null or empty label hides that button, so a single-button dialog is made by passing no
        // text for the other one.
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

        // The divider sits between the two buttons, so it shows only when both are visible.
        if (View.GONE == negativeButton.getVisibility() || View.GONE == positiveButton.getVisibility()) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    protected int getDialogAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the callbacks. Allowing state loss avoids the exception a plain
        // dismiss throws once the activity has saved its state.
        dismissAllowingStateLoss();
        // Only the two buttons register this listener, so any view that is not tv_positive is
        // treated as the negative button.
        if (v.getId() == R.id.tv_positive) {
            if (listener != null){
                listener.onRightBtnCallBack();
            }
            // Posted even when a listener is set, so bus subscribers and the listener both see the
            // click.
            EventBus.post("DIALOG_RIGHT_CLICK");

        } else {
            if (listener != null){
                listener.onLeftBtnCallBack();
            }
            EventBus.post("DIALOG_LEFT_CLICK");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, so a button click yields its own click event followed by this
        // one.
        EventBus.post("DIALOG_DISMISS");
    }

    public interface OnDialogButtonListener {
        void onLeftBtnCallBack();

        void onRightBtnCallBack();
    }

}
