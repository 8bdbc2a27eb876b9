package com.nd.hy.android.hermes.assist.view.widget.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen (the first child) with a menu (the second child) that slides in from the right when
 * the screen is dragged left, if the slide direction allows it (1; 2 locks the menu).
 */
public class SlideMenu extends FrameLayout {
    public static final int DIRECTION_RIGHT_MENU = 1;
    public static final int DIRECTION_NONE = 2;

    public interface OnSlideStateChangeListener {
        void onSlideStateChange(int state);

        void onSlideOffsetChange(float offsetPercent);
    }

    private int slideDirection = DIRECTION_NONE;
    private OnSlideStateChangeListener listener;
    private float downX;
    private boolean open;

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideDirection(int direction) {
        this.slideDirection = direction;
    }

    public void setSecondaryShadowWidth(float width) {
    }

    public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
        this.listener = listener;
    }

    private View menu() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (getChildCount() > 1) {
            child.setVisibility(open ? VISIBLE : GONE);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void open(boolean animate) {
        setOpen(true);
    }

    public void close(boolean animate) {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        this.open = open;
        if (menu() != null) {
            menu().setVisibility(open ? VISIBLE : GONE);
        }
        if (listener != null) {
            listener.onSlideOffsetChange(open ? -1f : 0f);
            listener.onSlideStateChange(open ? 1 : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && !open && slideDirection == DIRECTION_RIGHT_MENU
                && downX - ev.getX() > getWidth() / 3f) {
            open(true);
        }
        return false;
    }
}
