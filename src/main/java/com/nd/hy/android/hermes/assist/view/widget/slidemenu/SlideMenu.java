/*
 * ViewDragHelper captures the content view and clamps its left position. Every drag or settle step
 * goes through moveTo, which shifts the menu by the same amount and records the content's left in
 * offset. onLayout places both children from offset, so a relayout keeps the current slide. When
 * motion stops, settled turns offset into open or closed and tells the listener only when that
 * state changed.
 */
package com.nd.hy.android.hermes.assist.view.widget.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The first child is the content; the second is a menu that lies past the content's right edge and
 * comes in with it. Direction 1 lets the user drag the content left to uncover the menu; direction 2
 * lets it go right, where there is no menu, so the content stays put. The listener hears the offset
 * as a fraction of the menu's width (negative while the menu shows) and each settled state.
 */
public class SlideMenu extends ViewGroup {

    /**
     * Values passed to onSlideStateChange.
     */
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    public interface OnSlideStateChangeListener {
        void onSlideStateChange(int edge);

        void onSlideOffsetChange(float slidePercent);
    }

    private final ViewDragHelper dragHelper;
    private final GradientDrawable shadow = new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0, 0x66000000});
    private OnSlideStateChangeListener listener;
    private int slideDirection = 1;
    private float shadowWidth;
    /**
     * The content's left in pixels: 0 when closed, down to minus the menu width when fully open.
     */
    private int offset;
    private int state = STATE_CLOSE;

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                if (child == getMenu()) {
                    // A drag that starts on the open menu moves the content with it.
                    dragHelper.captureChildView(getChildAt(0), pointerId);
                    // Returning false keeps the helper from capturing the menu itself; the content
                    // was already captured by the call above.
                    return false;
                }
                // The content can be dragged only when there is a menu to uncover.
                return child == getChildAt(0) && getMenu() != null;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper see a sideways move as a drag and take it over
                // from child views.
                return getMenuWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a 300px menu and direction 1, left is held to [-300, 0]: a drag to -400
                // stops at -300 and one to 50 stops at 0; direction 2 holds it at 0.
                int min = slideDirection == 1 ? -getMenuWidth() : 0;
                return Math.max(min, Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                // Routes every drag and settle step through moveTo, so the menu follows the
                // content and offset stays current.
                moveTo(left);
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // A leftward fling opens and a rightward one closes; with no velocity it opens
                // only past half the menu, so for a 300px menu -151 opens and -150 closes.
                boolean open = slideDirection == 1
                        && (xvel < 0 || (xvel == 0 && offset < -getMenuWidth() / 2));
                dragHelper.settleCapturedViewAt(open ? -getMenuWidth() : 0, 0);
                // The invalidate starts computeScroll, which drives the settle frame by frame.
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int dragState) {
                // State is reported only once motion stops, so listeners hear open or closed after
                // the settle ends.
                if (dragState == ViewDragHelper.STATE_IDLE) {
                    settled();
                }
            }
        });
    }

    public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
        this.listener = listener;
    }

    /** Width in pixels of the shadow the menu casts on the content's edge; 0 draws none. */
    public void setSecondaryShadowWidth(float width) {
        shadowWidth = width;
        invalidate();
    }

    public void setSlideDirection(int direction) {
        slideDirection = direction;
    }

    /**
     * Also true during a partial slide, not only when fully open.
     */
    public boolean isOpen() {
        return offset != 0;
    }

    public void close(boolean animate) {
        // smoothSlideViewTo returns false when there is nothing to animate, which falls through to
        // the immediate branch.
        if (animate && dragHelper.smoothSlideViewTo(getChildAt(0), 0, 0)) {
            invalidate();
        } else {
            // After any settle is stopped, the content moves back by the recorded offset (an
            // offset of -300 moves it by +300), and moveTo brings the menu along and sets offset
            // to 0.
            dragHelper.abort();
            getChildAt(0).offsetLeftAndRight(-offset);
            moveTo(0);
            settled();
        }
    }

    private View getMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenu();
        return menu == null ? 0 : menu.getWidth();
    }

    /**
     * Shifts the menu by the change in left rather than placing it outright: going from -100 to
     * -250 moves the menu by -150, and a listener sees -250/300, about -0.83, for a 300px menu.
     */
    private void moveTo(int left) {
        View menu = getMenu();
        if (menu != null) {
            menu.offsetLeftAndRight(left - offset);
        }
        offset = left;
        invalidate();
        // No fraction is sent while the menu has zero width, so there is no division by zero.
        if (listener != null && getMenuWidth() > 0) {
            listener.onSlideOffsetChange(offset / (float) getMenuWidth());
        }
    }

    private void settled() {
        int now = offset == 0 ? STATE_CLOSE : STATE_OPEN;
        // Settling twice in the same state reports it once.
        if (now != state) {
            state = now;
            if (listener != null) {
                listener.onSlideStateChange(state);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        if (content != null) {
            // Placing children from offset keeps an open menu open across relayouts instead of
            // snapping the content back to 0.
            content.layout(offset, 0, offset + content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        View menu = getMenu();
        if (menu != null) {
            // The menu sits one view-width right of the content's left, just past the right edge
            // while closed; a width of 1080 and an offset of -300 put it at 780.
            int left = offset + (r - l);
            menu.layout(left, 0, left + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View menu = getMenu();
        // The shadow is drawn only while slid, as a strip that ends at the menu's left edge and
        // darkens toward it.
        if (menu != null && shadowWidth > 0 && offset != 0) {
            shadow.setBounds(menu.getLeft() - (int) shadowWidth, 0, menu.getLeft(), getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the gesture's later events coming here, so the helper sees the
        // whole drag.
        return true;
    }

    @Override
    public void computeScroll() {
        // When settling ends, the helper goes idle and onViewDragStateChanged calls settled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
