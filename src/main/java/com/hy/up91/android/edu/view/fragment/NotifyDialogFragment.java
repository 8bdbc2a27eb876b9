/*
 * Dialog offering to resume an interrupted race, built from a RaceUnusualState plus a title and
 * content passed as arguments by newInstance. When the view is created, the state is read back and
 * the matching Race or FinishRace is looked up in local storage by user, course and race id; its
 * title is formatted into the content, and if neither is found the dialog dismisses itself. The
 * positive button either hands control to a Callback set through setListener or starts the race at
 * the saved question position. Leaving in any other way clears the saved race state when the
 * fragment stops.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.service.local.LocalDataService;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.up591.android.R;
import com.up91.android.exercise.service.manager.RaceStateManager;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

public class NotifyDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private String dialogTitle;
    private String dialogContent;

    private RaceUnusualState raceState;

    private RelativeLayout dialogLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView positiveView;
    private TextView negativeView;

    private Race race;
    private FinishRace finishRace;

    private Callback callback;
    /**
     * Set to true only when the positive button starts the race without a callback; onStop keeps
     * the saved race state only in that case.
     */
    private boolean launched;

    /**
     * The values travel in the arguments Bundle, and these keys must match the ones read in
     * loadArguments.
     */
    public static NotifyDialogFragment newInstance(RaceUnusualState raceState, String title, String content) {
        Bundle args = new Bundle();
        args.putSerializable("RACE_STATE", raceState);
        args.putString("DIALOG_TITLE", title);
        args.putString("DIALOG_CONTENT", content);
        NotifyDialogFragment fragment = new NotifyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When a callback is set, the positive button calls it instead of launching a race; launched
     * stays false, so onStop still clears the state.
     */
    public void setListener(Callback callback) {
        this.callback = callback;
    }

    private void loadArguments() {
        Bundle args = getArguments();
        dialogTitle = args.getString("DIALOG_TITLE");
        dialogContent = args.getString("DIALOG_CONTENT");
        raceState = (RaceUnusualState) args.getSerializable("RACE_STATE");

        // Without a race state, the title and content from the arguments are shown unchanged.
        if (raceState != null) {
            WhereCondition params = new WhereCondition("uid", "" + AssistModule.INSTANCE.getUserState().getUserId())
                    .and("courseId", raceState.getCourseId())
                    .and("raceId", raceState.getRaceId());
            // Only one of race or finishRace is looked up, chosen by the exercise type; any other
            // type finds neither, and the dialog dismisses.
            if (ExerciseType.RACE_NORMAL_RESPONSE == raceState.getExerciseType()) {
                race = LocalDataService.getInstance().findOne(Race.class, params);
            } else if (ExerciseType.RACE_FINISH_RESPONSE == raceState.getExerciseType()) {//竞赛完成
                finishRace = LocalDataService.getInstance().findOne(FinishRace.class, params);
            }
            if (race != null) {
                // The content is replaced by the dialog_content format string filled with the race
                // title.
                dialogContent = String.format(getResources().getString(R.string.dialog_content), race.getTitle());
            } else if (finishRace != null) {
                dialogContent = String.format(getResources().getString(R.string.dialog_content), finishRace.getTitle());
            } else {
                // No matching record in local storage: the dialog dismisses, while
                // afterViewCreated still fills in the views.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_dialog;
    }

    @Override
    protected int getDialogTheme() {
        return 0;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        loadArguments();
        dialogLayout = (RelativeLayout) getView().findViewById(com.up91.android.exercise.R.id.rl_dialog);
        titleView = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_title);
        contentView = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_content);
        titleView.setText(dialogTitle);
        contentView.setText(dialogContent);
        positiveView = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_positive);
        negativeView = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_negative);
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        int screenDimens[] = com.nd.hy.android.commons.util.device.ScreenUtil.getScreenSize(getActivity());
        if (getDialog() != null) {
            // Width is the screen width minus 48 dp, and the height is kept; a 1080 px screen at
            // density 3 gives 1080 - 144 = 936 px.
            getDialog().getWindow().setLayout(screenDimens[0] - DensityUtil.dpToPx(getActivity(), 48),
                    getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme is set in onCreate, before the dialog itself is created.
        setStyle(STYLE_NORMAL, com.up91.android.exercise.R.style.CommitExerciseDlg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_positive) {
            if (callback == null) {
                launched = true;
                dismiss();

                if (race != null) {
                    ExerciseLauncher.startRace(getActivity(), race, raceState.getQuestionPosition());
                } else
                    ExerciseLauncher.startFinishedRace(getActivity(), finishRace, raceState.getQuestionPosition());
            } else {
                callback.onPositiveClick();
            }
        } else {
            // Any other click, including the negative button, dismisses without launching, so
            // onStop clears the saved state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the shared race state unless this dialog launched the race.
        if (!launched) {
            RaceStateManager.clearState();
        }
    }

    public interface Callback {
        void onPositiveClick();
    }
}
