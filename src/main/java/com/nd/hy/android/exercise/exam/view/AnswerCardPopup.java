/*
 * Shows an exam's answer card as a popup window holding a sticky-header grid of question cells and
 * an optional footer supplied by the exam scene. The constructor builds the window before filling
 * it, because setupContent looks up views inside the contentView that setupPopup inflates. The
 * popup is the click listener for the grid's cells: tapping a cell moves the exam to that question
 * and dismisses the window, and every dismissal reports the card as closed to the ExamManager.
 */
package com.nd.hy.android.exercise.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.utils.ActivityUtils;
import com.nd.up91.module.exercise.utils.DensityScaler;
import com.nd.up91.module.exercise.view.AnswerCardAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class AnswerCardPopup implements View.OnClickListener {

    public static final String TAG = AnswerCardPopup.class.getSimpleName();

    private FragmentActivity activity;
    private PopupWindow popupWindow;

    private View anchorView;
    private View contentView;
    private StickyGridHeadersGridView gridView;
    private AnswerCardAdapter cardAdapter;
    private LinearLayout footerLayout;
    //如果是平板尺寸的
    private boolean useSizedPopup;

    private Paper paper;

    public AnswerCardPopup(FragmentActivity activity, Paper paper, View view) {
        this.activity = activity;
        this.anchorView = view;
        this.paper = paper;
        setupPopup();
        setupContent();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void setupPopup() {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.include_exam_card, null);

        // Large screens get a fixed-size floating card; other screens get a window matching the
        // parent in both directions.
        boolean isLargeScreen = ActivityUtils.isTablet(activity);
        if (isLargeScreen) {
            //使用定义尺寸的Popup
            useSizedPopup = true;
            // Sizes go through DensityScaler, so the card is 350 by 500 scaled units rather than
            // raw pixels.
            popupWindow = new PopupWindow(contentView,
                    DensityScaler.of(activity).dp(350.0F),
                    DensityScaler.of(activity).dp(500.0F));
            // The background drawable together with outside-touchable lets a touch outside the
            // fixed-size card dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
        } else {
            // Fill screen
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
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
                // Runs on every dismissal, including the one in onClick, so listeners learn the
                // card closed whatever caused it.
                ExamManager.getInstance().notifyPaperState(NotifyStatus.ANSWER_CARD_CLOSE, null);
            }
        });
    }

    private void setupContent() {
        gridView = (StickyGridHeadersGridView)contentView.findViewById(R.id.gv_card_list);
        // Passing this routes the clicks of the adapter's cell views to onClick.
        cardAdapter = new AnswerCardAdapter(activity, paper, this);
        gridView.setAdapter(cardAdapter);
        footerLayout = (LinearLayout) contentView.findViewById(R.id.ll_exercise_footer);

        // When the current exam scene returns null, the footer layout is left empty.
        View view = ExamManager.getInstance().getExamScene().getCardFooterView(activity, paper);
        if (view != null) {
            footerLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows the card over the anchor's window: centred at its fixed size on large screens, full
     * screen otherwise.
     */
    public void show() {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Clicks from other view ids are ignored. The cell's tag must hold an Integer question
        // position; the position is set first and the window dismissed afterwards, so the close
        // notification follows the position change.
        if (view.getId() == R.id.tv_card_item) {
            ExamManager.getInstance().setPaperPosition(activity, (Integer)view.getTag());
            popupWindow.dismiss();
        }
    }
}
