/*
 * Renders one download item as a row with a status icon, a progress bar and a progress text, or,
 * once finished, a single text showing the size. setDownloadData first resets the row to its
 * in-progress shape. It then picks a branch from the item's status and sets the icon level, text,
 * text colour and bar progress for that state. The icon levels used are 0 for not downloaded, 1
 * for downloading, 2 for waiting, 3 for paused and 4 for failed.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.download.DownloadItem;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.hermes.assist.util.FormatUtil;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.widget.DownloadRectProgressBar;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 下载进度的条ui
 */
public class DownLoadProgressView extends RelativeLayout {

    /**
     * Kept for the string lookups in setDownloadData.
     */
    private Context context;
    private DownloadRectProgressBar progressBar;
    private TextView progressText;
    private ImageView statusIcon;
    private RelativeLayout progressLayout;
    private TextView completeText;

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.widget_download_progress, this);

        progressBar = (DownloadRectProgressBar) findViewById(R.id.rrpb_progressbar);
        progressText = (TextView) findViewById(R.id.tv_progress);
        statusIcon = (ImageView) findViewById(R.id.iv_download_status);
        // Starts at level 0, the same level the null-item case uses.
        statusIcon.setImageLevel(0);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_download_progress);
        completeText = (TextView) findViewById(R.id.tv_download_complete);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setDownloadData(DownloadItem model) {
        // Reset on every call, so a reused row does not keep the complete text or the warning
        // style from an earlier state.
        progressLayout.setVisibility(VISIBLE);
        completeText.setVisibility(GONE);
        progressBar.setWarning(false);
        // A null item shows level 0, the not-downloaded text and an empty bar.
        if (model == null) {
            statusIcon.setImageLevel(0);
            progressText.setText(context.getString(R.string.not_download));
            progressText.setTextColor(DialogStyleHelper.getColor(R.attr.common_black_38_gray_16));
            progressBar.setProgress(0);
            return;
        }
        DownloadStatus downloadStatus = model.getStatus();
        // Error is tested first, so it wins over every later check. The bar keeps the progress
        // reached so far, drawn in warning style.
        if (downloadStatus.isError()) {
            statusIcon.setImageLevel(4);
            progressText.setText(context.getString(R.string.download_fail));
            progressText.setTextColor(DialogStyleHelper.getColor(R.attr.lesson_round_rect_progressbar_warning));
            progressBar.setWarning(true);
            progressBar.setProgress(model.getProgress());
        } else if (downloadStatus.isCompleted()) {
            // A completed item hides the whole progress layout and shows the formatted total size
            // instead.
            progressLayout.setVisibility(GONE);
            completeText.setVisibility(VISIBLE);
            completeText.setText(FormatUtil.formatSize(model.getTotalSize()));
        } else if (downloadStatus.isDownloading() || downloadStatus.isPreparing() ||
                DownloadStatus.STATUS_UNDEFINED == downloadStatus) {
            // Preparing and undefined statuses are shown the same way as downloading.
            statusIcon.setImageLevel(1);
            int progress = model.getProgress();
            // Clamped to 0 to 100 before formatting. Example: a reported 120 shows as 100, and -3
            // shows as 0. The error and paused branches pass the raw value to the bar.
            if (progress < 0) {
                progress = 0;
            } else if (progress > 100) {
                progress = 100;
            }
            progressText.setText(
                    String.format(context.getString(R.string.download_progress), progress));
            progressText.setTextColor(DialogStyleHelper.getColor(R.attr.color_question_position));
            progressBar.setProgress(progress);

        } else if (downloadStatus.isWaiting()) {
            statusIcon.setImageLevel(2);
            progressText.setText(context.getString(R.string.download_wait));
            progressText.setTextColor(DialogStyleHelper.getColor(R.attr.color_question_position));
            progressBar.setProgress(0);
        } else {
            // Any status not matched above lands here and is shown as paused with its raw
            // progress.
            statusIcon.setImageLevel(3);
            progressText.setText(context.getString(R.string.download_pause));
            progressText.setTextColor(DialogStyleHelper.getColor(R.attr.color_question_position));
            progressBar.setProgress(model.getProgress());
        }
    }
}
