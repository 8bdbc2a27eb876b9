package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.nd.hy.android.hermes.assist.R;

/** A download's progress (0 to 100) as a bar, drawn in the warning colour when the download failed. */
public class DownloadRectProgressBar extends ProgressBar {

    public DownloadRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setWarning(boolean warning) {
        setProgressTintList(ColorStateList.valueOf(getResources().getColor(
                warning ? R.color.assist_progress_warning : R.color.assist_progress)));
    }
}
