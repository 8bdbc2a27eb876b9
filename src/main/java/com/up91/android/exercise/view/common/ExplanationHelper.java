package com.up91.android.exercise.view.common;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.GuideType;
import com.up91.android.exercise.view.fragment.ErrorQuestionGuideDialogFragment;

/** One-time tips on how to see a question's explanation. */
public final class ExplanationHelper {
    private ExplanationHelper() {
    }

    /** The first time a question of the type shows, tells how to check it. */
    public static void showExplanationTip(FragmentActivity activity, int questionType) {
        String tip = "explanation_" + questionType;
        if (NetworkUtils.isTipUnread(activity, tip)) {
            NetworkUtils.markTipRead(activity, tip);
            Toast.makeText(activity, R.string.explanation_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /** The first time a question group is scrolled, tells how to see its shared text; true once shown. */
    public static boolean showGroupExplanationTip(FragmentActivity activity, int questionType) {
        String tip = "group_explanation_" + questionType;
        if (NetworkUtils.isTipUnread(activity, tip)) {
            NetworkUtils.markTipRead(activity, tip);
            Toast.makeText(activity, R.string.group_explanation_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /** The first time wrong questions are reviewed, shows how their mastery works. */
    public static void showHint(FragmentActivity activity) {
        String tip = "error_question_guide";
        if (NetworkUtils.isTipUnread(activity, tip)) {
            NetworkUtils.markTipRead(activity, tip);
            DialogUtils.showDialog(activity.getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    return ErrorQuestionGuideDialogFragment.newInstance(GuideType.ERROR_QUESTION);
                }
            }, "error_question_guide");
        }
    }
}
