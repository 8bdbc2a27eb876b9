/*
 * Shows a confirmation dialog whose buttons and click result depend on a CommitDialogType passed
 * in through the fragment arguments. newInstance packs the type, title and content into a Bundle,
 * and afterCreate unpacks them through readArguments before binding the shared commit layout. For
 * a time-out commit the negative button is hidden and outside taps and the back key cannot close
 * the dialog, so only the positive button ends it. onClick either finishes the host activity or
 * posts a sticky COMMIT_USER_ANSWER event carrying the type, and it dismisses the dialog after any
 * click it receives.
 */
package com.up91.android.exercise.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.commons.util.device.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.exercise.CommitDialogType;

public class CommitDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;

    private TextView positiveButton;
    private TextView negativeButton;
    private View dividerView;

    private CommitDialogType type;
    private String title;
    private String content;

    public CommitDialogFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Values go into the arguments Bundle so the framework can restore them if it recreates the
     * fragment; the keys must match the ones read back in readArguments.
     */
    public static DialogFragment newInstance(CommitDialogType type, String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DIALOG_TYPE", type);
        bundle.putString("DIALOG_TITLE", title);
        bundle.putString("DIALOG_CONTENT", content);
        DialogFragment fragment = new CommitDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs the arguments set by newInstance, and it must run before type is used; afterCreate
     * calls it first.
     */
    private void readArguments() {
        Bundle args = getArguments();
        type = (CommitDialogType) args.getSerializable("DIALOG_TYPE");
        title = args.getString("DIALOG_TITLE");
        content = args.getString("DIALOG_CONTENT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because a DialogFragment only applies setStyle before its
        // dialog is built.
        setStyle(STYLE_NORMAL, R.style.CommitExerciseDlg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, this makes the window the screen width minus 48dp and keeps its
        // current height; for example, a 1080px-wide screen at density 3 gives 1080 - 144 = 936px.
        int[] whs = ScreenUtil.getScreenSize(getActivity());
        getDialog().getWindow().setLayout(whs[0] - DensityUtil.dpToPx(getActivity(), 48.0F), getDialog().getWindow().getAttributes().height);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_commit;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        readArguments();
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        contentView = (TextView) getView().findViewById(R.id.tv_content);
        // The heading always shows the fixed tip_title string, whatever title was passed in.
        titleView.setText(R.string.tip_title);
        contentView.setText(content);

        positiveButton = (TextView) getView().findViewById(R.id.tv_positive);
        positiveButton.setOnClickListener(this);

        negativeButton = (TextView) getView().findViewById(R.id.tv_negative);
        dividerView = getView().findViewById(R.id.line);

        // A time-out commit leaves a single button, so the positive button gets the bottom_rect
        // background instead of the bottom_right one used when both buttons are shown.
        if (type.isTimeOutCommit()) {
            negativeButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            positiveButton.setBackgroundResource(DialogStyleHelper
                    .getAttrResId(R.attr.dialog_bottom_rect_bg));

            // 屏蔽点击外部和返回键
            this.getDialog().setCanceledOnTouchOutside(false);
            this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only a back event with repeat count 0 is handled, and it returns true so the
                    // dialog stays open. ACTION_DOWN also shows a hint to press the positive
                    // button, while the matching ACTION_UP is consumed silently. Other keys return
                    // false and keep their default handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        switch (event.getAction()) {
                            case KeyEvent.ACTION_DOWN: {
                                showMessage(getResources().getString(R.string.click_positive_commit));
                            }
                            default:
                                break;
                        }
                        return true;
                    }
                    return false;
                }

            });
        } else {
            // Other types show the negative button, and a click on it reaches onClick, where its
            // only effect is the dismissal.
            negativeButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(this);
            positiveButton.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.dialog_bottom_right_rect_bg));
        }
    }

    @Override
    protected int getDialogTheme() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_positive) {
            // QUIT closes the host activity, and the two commit types post a sticky event under
            // COMMIT_USER_ANSWER with the type as its payload. Any other type does nothing here
            // beyond the dismissal below.
            if (type == CommitDialogType.QUIT) {
                getActivity().finish();
            } else if (type == CommitDialogType.CLICK_COMMIT) {
                EventBus.postSticky("COMMIT_USER_ANSWER", CommitDialogType.CLICK_COMMIT);
            } else if (type == CommitDialogType.TIME_OUT_USER_COMMIT) {
                EventBus.postSticky("COMMIT_USER_ANSWER", CommitDialogType.TIME_OUT_USER_COMMIT);
            }
        } else if (id == R.id.tv_negative) {
        }

        // dismissAllowingStateLoss avoids the exception a plain dismiss throws if the click
        // arrives after the activity has saved its state.
        this.dismissAllowingStateLoss();
    }
}
