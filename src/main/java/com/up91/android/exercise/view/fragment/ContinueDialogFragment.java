/*
 * Asks whether to resume an unfinished exercise at a saved question position or to start again
 * from question 0. newInstance stores the title, content and resume position as arguments, and
 * afterCreate reads them, shows both buttons with their own labels and turns off cancelling by
 * outside taps. Continue posts CONTINUE_OR_RESTART with the saved position. Restart clears cached
 * answers, resets and saves the RaceContinueState position to 0, and posts 0. actionTaken records
 * that a button was pressed, and if the fragment is destroyed without one, the host activity is
 * finished.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.commons.util.device.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.RaceContinueState;

public class ContinueDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;

    private TextView positiveButton;
    private TextView negativeButton;
    private View dividerView;
    /**
     * Set only in onClick and read in onDestroy, so that a button press can be told apart from any
     * other way the dialog goes away.
     */
    private boolean actionTaken;

    private String title;
    private String content;
    /**
     * The question position sent unchanged with the continue event.
     */
    private int continuePosition;

    public ContinueDialogFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static DialogFragment newInstance(String title, String content, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_TITLE", title);
        bundle.putString("DIALOG_CONTENT", content);
        bundle.putInt("DIALOG_CONTINUE_POSITION", position);
        DialogFragment fragment = new ContinueDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        Bundle args = getArguments();
        title = args.getString("DIALOG_TITLE");
        content = args.getString("DIALOG_CONTENT");
        continuePosition = args.getInt("DIALOG_CONTINUE_POSITION");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommitExerciseDlg);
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
        titleView.setText(title);
        contentView.setText(content);

        positiveButton = (TextView) getView().findViewById(R.id.tv_positive);
        positiveButton.setText(R.string.dialog_continue);
        positiveButton.setOnClickListener(this);
        positiveButton.setBackgroundResource(DialogStyleHelper.getAttrResId(R.attr.dialog_bottom_rect_bg));

        dividerView = getView().findViewById(R.id.line);
        dividerView = getView().findViewById(R.id.line);
        dividerView.setVisibility(View.VISIBLE);

        negativeButton = (TextView) getView().findViewById(R.id.tv_negative);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(this);
        negativeButton.setText(R.string.dialog_restart);

        // Outside taps cannot cancel the dialog, but the back key is not blocked. A back-key
        // dismissal leaves actionTaken false, so onDestroy then finishes the activity.
        getDialog().setCanceledOnTouchOutside(false);
    }


    @Override
    protected int getDialogTheme() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_positive) {
        	EventBus.post("CONTINUE_OR_RESTART", continuePosition);
        } else if (id == R.id.tv_negative) {
            // On restart, the answers are cleared and the persisted position is reset to 0 and
            // saved before the event is posted.
            ExerciseCache.clearAnswers();
            RaceContinueState model = ExerciseCache.getRaceContinueState();
            model.setQuestionPosition(0);
            model.save();
            EventBus.post("CONTINUE_OR_RESTART", 0);
        }
        // This must be set before dismissing, because the onDestroy that follows checks it to
        // decide whether to finish the activity.
        actionTaken = true;
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity can be null once the fragment is detached, which is why it is checked before
        // finishing.
        if (!actionTaken) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int[] whs = ScreenUtil.getScreenSize(getActivity());
        // Applied on every resume, this sets the window to the screen width minus 48dp and keeps
        // its height; for example, 720px at density 2 gives 720 - 96 = 624px.
        getDialog().getWindow().setLayout(whs[0] - DensityUtil.dpToPx(getActivity(), 48.0F), getDialog().getWindow().getAttributes().height);
    }
}
