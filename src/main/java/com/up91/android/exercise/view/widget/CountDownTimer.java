/*
 * Counts down a per-question limit on the main thread. start sets the seconds already spent and
 * posts a tick every second; each tick adds one and shows totalTime - curTime. Once the spent
 * seconds reach the limit, the tick stops, shows the time-out text and calls the listener. With a
 * limit of 60 started at 55, it shows 5, 4, 3, 2, 1 and times out on the fifth tick. setTotalTime
 * must come before start, because show reads it at once.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.style.FontSizeHelper;
import com.up91.android.exercise.R;

/**
 * A question's own time limit: shows the seconds left, counting from the seconds already spent,
 * and tells its listener when they run out.
 */
public class CountDownTimer extends TextView {

    public interface TimeOutListener {
        void onTimeOut();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int totalTime;
    private int curTime;
    private boolean running;
    private TimeOutListener timeOutListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            curTime++;
            if (curTime >= totalTime) {
                // Stopping before the listener runs means isRunning is already false inside
                // onTimeOut and no further tick is pending.
                stop();
                showTimeOut();
                if (timeOutListener != null) {
                    timeOutListener.onTimeOut();
                }
            } else {
                show();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeOutListener(TimeOutListener listener) {
        this.timeOutListener = listener;
    }

    /** The limit in seconds. */
    public void setTotalTime(int seconds) {
        this.totalTime = seconds;
    }

    /** Starts with the given seconds already spent. */
    public void start(int spentSeconds) {
        // Removing any pending tick first keeps a second start from running two chains of ticks at
        // double speed.
        handler.removeCallbacks(tick);
        curTime = spentSeconds;
        running = true;
        show();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the pending tick but leaves running set, so reattaching resumes from
        // where the count stood; seconds spent while detached are not counted.
        if (running) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    /** The seconds spent. */
    public int getCurTime() {
        return curTime;
    }

    public void showTimeOut() {
        setText(R.string.speed_time_out);
    }

    private void show() {
        setText(String.valueOf(totalTime - curTime));
    }

    /** Takes on the chosen font size. */
    public void setProgressSize(Context context) {
        setTextSize(FontSizeHelper.getFontSize(context, R.styleable.FontSize_font_size_14));
    }
}
