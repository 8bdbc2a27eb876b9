/*
 * Shows the answer card for a paper in a PopupWindow: a fixed 350 by 500 dp floating panel on
 * tablets, otherwise full screen. If the paper already holds all questions the grid is built at
 * once; if not, a loading view is shown and a local broadcast receiver waits for
 * ACTION_GET_ALL_QUESTION_COMPLETE to build the grid or show a failure text. The grid adapter uses
 * this object as its click listener, so tapping a cell moves the paper to that position through
 * ExerciseManager and dismisses the popup, and every dismissal sends ANSWER_CARD_CLOSE.
 */
package com.nd.up91.module.exercise.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.broadcast.ExerciseBroadcastActions;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.utils.ActivityUtils;
import com.nd.up91.module.exercise.utils.DensityScaler;
import com.nd.up91.module.exercise.view.widget.LoadingView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class ExerciseCardPopupWindow implements View.OnClickListener {
    public static final String TAG = ExerciseCardPopupWindow.class.getSimpleName();
    private PopupWindow popupWindow;
    private FragmentActivity activity;
    private StickyGridHeadersGridView gridView;
    private AnswerCardAdapter adapter;
    private View contentView;
    private View anchorView;
    private boolean hasCustomSize;
    private Paper paper;
    private LoadingView loadingView;
    private LocalBroadcastManager broadcastManager;


    public ExerciseCardPopupWindow(FragmentActivity activity, Paper paper, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.paper = paper;
        // initPopup must run first, because initLoading looks up the loading view and the grid
        // inside contentView.
        initPopup();
        initLoading();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    private void initPopup() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.include_exercise_card, null);
        if (ActivityUtils.isTablet(activity)) {
            hasCustomSize = true;
            // DensityScaler converts the tablet size from dp to pixels; with a background drawable
            // set, touches outside the floating panel can dismiss it.
            popupWindow = new PopupWindow(contentView, DensityScaler.of(activity).dp(350.0F), DensityScaler.of(activity).dp(500.0F));
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(true);
        } else {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setContentView(contentView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDismiss() {
                // Fires on every dismissal, whether it comes from a cell tap or an outside touch.
                if (broadcastManager != null) {
                    broadcastManager.unregisterReceiver(receiver);
                }
                ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.ANSWER_CARD_CLOSE, null);
            }
        });
    }

    private void initLoading() {
        loadingView = (LoadingView) contentView.findViewById(R.id.answer_card_loading);
        if (paper.isGetAllQuestion()) {
            initGrid();
            loadingView.setVisibility(View.GONE);
        } else {
            // The receiver is registered only on this path, and the grid has no adapter until the
            // broadcast arrives.
            registerReceiver();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void registerReceiver() {
        this.broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(receiver,new IntentFilter(ExerciseBroadcastActions.ACTION_GET_ALL_QUESTION_SUCCESS));
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == ExerciseBroadcastActions.ACTION_GET_ALL_QUESTION_SUCCESS){
                // The success flag defaults to false when the extra is absent, so such a broadcast
                // shows the failure text and leaves the loading view visible.
                if (intent.getBooleanExtra("getAllQuestionIsSuccess",false)){
                    loadingView.setVisibility(View.GONE);
                    initGrid();
                }else {
                    loadingView.setText(activity.getResources().getString(R.string.answer_card_loading_fail));
                }
            }
        }
    };

    private void initGrid() {
        gridView = (StickyGridHeadersGridView) contentView.findViewById(R.id.gv_card_list);
        // This popup is passed in as the cell click listener; see onClick.
        adapter = new AnswerCardAdapter(activity, paper, this);
        gridView.setAdapter(adapter);
    }



    /**
     * Shows the card over the anchor's window: centred at its fixed size on tablets, full screen
     * otherwise.
     */
    public void show() {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_card_item) {
            // The tag holds the adapter position set in AnswerCardAdapter.getView, not the
            // question id.
            ExerciseManager.INSTANCE.setPaperPosition(activity, (Integer) view.getTag());
            popupWindow.dismiss();
        }
    }
}
