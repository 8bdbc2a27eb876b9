package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.NetworkUtils;

/**
 * The header clock: counts the time spent up (time mode) or the time left down (count-down mode),
 * showing it each second; the count-down tells its listener when the time is up.
 */
public class TimerView extends TextView {

    public enum TimerState {
        TIME_MODE, COUNT_DOWN_MODE, RUNNING, PAUSE
    }

    public interface TimeoutListener {
        void onTimeOut(View view);

        void onCancelClick(View view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerState mode = TimerState.TIME_MODE;
    private TimerState status = TimerState.PAUSE;
    /** Time mode: ms spent before the last start; count-down mode: ms left at the last start. */
    private long baseMs;
    private long startedAt;
    private TimeoutListener timeoutListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            show();
            if (mode == TimerState.COUNT_DOWN_MODE && currentMs() <= 0) {
                stopCountDown();
                if (timeoutListener != null) {
                    timeoutListener.onTimeOut(TimerView.this);
                }
            } else if (status == TimerState.RUNNING) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeMode(TimerState mode) {
        this.mode = mode;
    }

    public void setTimeoutListener(TimeoutListener listener) {
        this.timeoutListener = listener;
    }

    public TimerState getStatus() {
        return status;
    }

    public boolean isRunning() {
        return status == TimerState.RUNNING;
    }

    private long currentMs() {
        long run = status == TimerState.RUNNING ? SystemClock.elapsedRealtime() - startedAt : 0;
        return mode == TimerState.COUNT_DOWN_MODE ? Math.max(0, baseMs - run) : baseMs + run;
    }

    /** Seconds spent (time mode) or left (count-down mode). */
    public int getCountDownTime() {
        return (int) (currentMs() / 1000);
    }

    private void show() {
        setText(NetworkUtils.formatDuration(getCountDownTime()));
    }

    private void run(long ms) {
        handler.removeCallbacks(tick);
        baseMs = ms;
        startedAt = SystemClock.elapsedRealtime();
        status = TimerState.RUNNING;
        handler.post(tick);
    }

    /** Counts up from the given ms. */
    public void start(long ms) {
        mode = TimerState.TIME_MODE;
        run(ms);
    }

    public void pause() {
        baseMs = currentMs();
        status = TimerState.PAUSE;
        handler.removeCallbacks(tick);
        show();
    }

    /** Counts down from the given ms. */
    public void startCountDown(long ms) {
        mode = TimerState.COUNT_DOWN_MODE;
        run(ms);
    }

    public void stopCountDown() {
        pause();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
