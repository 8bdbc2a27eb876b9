/*
 * Draws a progress ring: a thin stroked background circle and a thicker arc, shaded by a sweep
 * gradient between two colours, growing clockwise from the top. startAnimation posts a runnable
 * that raises progress in steps every 50 ms, redraws and reports each step to an optional listener
 * until the target from setMaxProgress or setPerCent is reached. Geometry and shader are built on
 * the first draw, once the view has a size.
 */
package com.nd.hy.android.exercise.exam.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.commons.util.LogUtil;
import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;

public class RingGradientBar extends View {

    private Context context;

    private int viewWidth;
    private int viewHeight;
    private float centerX;
    private float centerY;
    private float arcLeft;
    private float arcTop;
    private float arcRight;
    private float arcBottom;

    private RectF arcRect = new RectF();

    private int backColor;
    private int frontStartColor;
    private int frontEndColor;

    private int padding = 5;

    private int backStrokeWidth = 2;
    private int frontStrokeWidth = 10;

    private Shader shader;
    private Paint backPaint = new Paint();
    private Paint frontPaint = new Paint();

    private int progressAngle = 0;
    /**
     * Android measures angles clockwise from three o'clock, so 270 starts the arc at the top.
     */
    private int startAngle = 270;
    /**
     * Divisor mapping currentProgress to degrees; it stays 100, so maxProgress acts as the
     * percentage where the animation stops.
     */
    private int progressScale = 100;

    private float circleRadius;
    private float ringRadius;

    private int currentProgress = 0;
    private int maxProgress = 100;

    private boolean initialized = false;

    private int animationDelay = 50;
    Handler handler = new Handler();
    Runnable animationRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // With maxProgress 50, ticks reach 48, then 52 is clamped to 50, giving 50 / 100 * 360
            // = 180 degrees; the next tick finds currentProgress equal to maxProgress and stops
            // reposting.
            if (currentProgress < maxProgress && progressAngle < 360)
            {
                currentProgress += 4;
                if (currentProgress >= maxProgress){
                    currentProgress = maxProgress;
                }
                progressAngle = (int) ((float) currentProgress / progressScale * 360);
                if (progressAngle >= 360)
                {
                    progressAngle = 360;
                }
                notifySeekChange();
                invalidate();

                // Reposting itself keeps the animation running; once the condition fails the chain
                // ends.
                handler.postDelayed(this, animationDelay);
            }
        }
    };

    public interface OnSeekChangeListener {
        public void onSeekChange(RingGradientBar ringProgressBar, int progress);
    }
    private OnSeekChangeListener seekChangeListener;

    public RingGradientBar(Context context) {
        super(context);
        init(context,null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public RingGradientBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RingGradientBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        seekChangeListener = listener;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setPerCent(int perCent) {
        this.maxProgress = perCent;
    }
    /**
     * Only schedules the first tick; set the target first, since each tick compares against the
     * current maxProgress.
     */
    public void startAnimation(){
        handler.postDelayed(animationRunnable, animationDelay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getWidth and getHeight are meaningful only after layout, so geometry waits for the first
        // draw and is not recomputed afterwards.
        if (!initialized) {
            layoutArc();
            setupShader();
            initialized = true;
        }
        canvas.drawCircle(centerX, centerY, circleRadius, backPaint);
        canvas.drawArc(arcRect, startAngle, progressAngle, false, frontPaint);
        LogUtil.log(getClass().getName(),"StartAngle = " + startAngle + "  endAngle = " + progressAngle);
        super.onDraw(canvas);
    }

    private void layoutArc() {
        viewWidth  = getWidth();
        viewHeight = getHeight();

        // The ring fits the smaller side. A 200 by 160 view gives centre (100, 80), ring radius 80
        // - 5 = 75, circle radius 74 and arc bounds (25, 5, 175, 155).
        int pivotFactor = (viewWidth > viewHeight) ? viewHeight : viewWidth;
        centerX = viewWidth/2;
        centerY = viewHeight/2;
        ringRadius = (pivotFactor/2)-padding;
        circleRadius = (ringRadius-backStrokeWidth/2);
        arcLeft   = centerX - ringRadius;
        arcRight  = centerX + ringRadius;
        arcTop    = centerY - ringRadius;
        arcBottom = centerY + ringRadius;
        arcRect.set(arcLeft, arcTop, arcRight, arcBottom);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        readAttributes(attrs);
        setupPaints();
    }

    private void readAttributes(AttributeSet attrs) {
        // Without attributes all three colours stay 0, which equals Color.TRANSPARENT, so
        // setupPaints substitutes the fallbacks.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RingGradientBar);
            backColor = a.getColor(R.styleable.RingGradientBar_rgb_backColor  , Color.TRANSPARENT);
            frontStartColor = a.getColor(R.styleable.RingGradientBar_rgb_frontStartColor, Color.TRANSPARENT);
            frontEndColor = a.getColor(R.styleable.RingGradientBar_rgb_frontEndColor, Color.TRANSPARENT);
            a.recycle();
        }
    }

    private void setupPaints() {
        // A colour set to transparent in XML is treated like a missing one and replaced.
        if (backColor == Color.TRANSPARENT) {
            backColor = Color.parseColor("#6cbcf1");
        }
        backPaint.setColor(backColor);

        if (frontStartColor == Color.TRANSPARENT) {
            frontStartColor = Color.parseColor("#ffff0000");
        }

        if (frontEndColor == Color.TRANSPARENT) {
            frontEndColor = Color.parseColor("#ff0000ff");
        }

        backPaint.setAntiAlias(true);
        frontPaint.setAntiAlias(true);

        backPaint.setStrokeWidth(backStrokeWidth);
        frontPaint.setStrokeWidth(frontStrokeWidth);

        backPaint.setStyle(Paint.Style.STROKE);
        frontPaint.setStyle(Paint.Style.STROKE);

        frontPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    private void setupShader() {
        // A sweep gradient starts at three o'clock; rotating its matrix by startAngle around the
        // centre aligns the gradient's start with the arc's start at the top.
        shader = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, frontStartColor, frontEndColor);
        Matrix localMatrix = new Matrix();
        shader.getLocalMatrix(localMatrix);
        localMatrix.setRotate(startAngle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        shader.setLocalMatrix(localMatrix);
        frontPaint.setShader(shader);
        //阴影效果,意思是扇型和圆环会有3D效果
        frontPaint.setShadowLayer(8, 0, 6, 0x0f000000);
    }

    private void notifySeekChange() {
        // The listener receives the already clamped progress value.
        if (seekChangeListener != null) {
            seekChangeListener.onSeekChange(this, currentProgress);
        }
    }
}
