/*
 * Drives the reader's seek bar: its maximum is the page count, its progress is the current page,
 * and two page labels follow it. Dragging hands UI control to the PluginDispatcher and jumps to
 * the released page. Page changes from the reader move the bar back. mIsFromUser keeps
 * onBeforePageChanged from overwriting the labels during a drag.
 */
package com.nd.android.lesson.view.plugin.reader;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.core.listener.ToolBarListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.plugins.ReaderPlugin;
import com.nd.sdp.imapp.fix.Hack;

public class ReaderCtrlBarPlugin extends ReaderPlugin implements SeekBar.OnSeekBarChangeListener, ToolBarListener {
    private SeekBar     mSeekBarReader;
    private TextView    mTvPageNumber;
    private TextView    mTvPageTotal;
    /**
     * Set when a drag starts; onStopTrackingTouch clears it.
     */
    private boolean     mIsFromUser = false;

    public ReaderCtrlBarPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
        // never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        mSeekBarReader = (SeekBar) findViewById(R.id.sb_document);
        mSeekBarReader.setOnSeekBarChangeListener(this);
        mTvPageNumber = (TextView) findViewById(R.id.tv_page_number);
        mTvPageTotal = (TextView) findViewById(R.id.tv_page_total);
        // The max is set before the progress because SeekBar clamps progress to its current
        // maximum.
        mSeekBarReader.setMax(getPageCount());
        mSeekBarReader.setProgress(getCurrentPageNumber());
        setPageNumber(getCurrentPageNumber());
    }

    @Override
    public void onAfterDocOpen(Document doc) {
        super.onAfterDocOpen(doc);
        // Skipped until onBindView has run, and onBindView reads the page count itself.
        if (mSeekBarReader != null) {
            mSeekBarReader.setMax(getPageCount());
            setPageNumber(getCurrentPageNumber());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //阅读器翻页的时候回调的方法，这里只要更新页码
        setPageNumber(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsFromUser = true;
        //将UI控制权交给UI层
        PluginDispatcher.getInstance(getAppId()).onToolBarActionStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress 0 is treated as page 1. Example: a drag to 0 while on page 1 jumps nowhere and
        // resets the bar to 1; while on page 5 it calls gotoPageNumber(1).
        int pageNumber = seekBar.getProgress();
        if (pageNumber == 0) {
            pageNumber = 1;
        }

        if (getCurrentPageNumber() != pageNumber) {
            gotoPageNumber(pageNumber);
            mIsFromUser = false;
        } else {
            // No page change follows here, so the bar is snapped to the clamped value and the drag
            // flag is cleared.
            mSeekBarReader.setProgress(pageNumber);
            mIsFromUser = false;
        }
        //归还UI控制权
        PluginDispatcher.getInstance(getAppId()).onToolBarActionEnd();
    }

    @Override
    public void onAfterPageChanged(int pageNumber) {
        super.onAfterPageChanged(pageNumber);
        //阅读器翻页的时候回调的方法，这里只要更新页码
        if (mSeekBarReader != null) {
            // Setting the progress fires onProgressChanged, which updates the labels.
            mSeekBarReader.setProgress(pageNumber);
        }
    }

    @Override
    public boolean onBeforePageChanged(int oldPageNumber, int targetPageNumber) {
        // During a drag the labels already follow the thumb, so only changes outside a drag update
        // them ahead of the page turn.
        if (!mIsFromUser){
            setPageNumber(targetPageNumber);
        }
        return super.onBeforePageChanged(oldPageNumber, targetPageNumber);
    }

    @Override
    public void onToolBarActionStart() {

    }

    @Override
    public void onToolBarStateChanged(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void onToolBarActionEnd() {

    }

    /**
     * 更新页码UI
     *
     * @param pageNumber 页码
     */
    private void setPageNumber(int pageNumber) {
        // Both labels use the same reader_page_number format. The total is read from the seek
        // bar's max, so onBindView must have run first.
        mTvPageNumber.setText(getContext().getString(R.string.reader_page_number, pageNumber));
        mTvPageTotal.setText(getContext().getString(R.string.reader_page_number, mSeekBarReader.getMax()));
    }
}
