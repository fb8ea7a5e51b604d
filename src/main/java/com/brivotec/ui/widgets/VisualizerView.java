/*
 * Draws a row of round-capped vertical bars, centered in the view's height, and animates them by
 * recomputing their heights on a timer. Bar width, spacing, color, count, height bounds and step
 * delay come from styled attributes. onMeasure sizes the width to fit the bars and can fill in the
 * maximum height and the bar count from the measured size. animateBars refreshes the heights,
 * redraws and schedules its next step through a handler that holds the view only weakly.
 */
package com.brivotec.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.resources.Styleable;

import java.lang.ref.WeakReference;
import java.util.Random;

public class VisualizerView extends View {
    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing defStyleAttr lets a theme style supply these values.
        TypedArray arr = context.obtainStyledAttributes(attrs, Styleable.VisualizerView, defStyleAttr, 0);
        try {
            barSpace = arr.getDimensionPixelSize(Styleable.VisualizerView_bar_space, (int) dpToPx(5));
            barWidth = arr.getDimensionPixelSize(Styleable.VisualizerView_bar_width, (int) dpToPx(10));
            barColor = arr.getColor(Styleable.VisualizerView_bar_color, Color.WHITE);
            barCount = arr.getInt(Styleable.VisualizerView_bar_count, 10);
            // 0 means no maximum was given, and onMeasure then uses the measured height instead.
            barHeightMax = arr.getDimensionPixelSize(Styleable.VisualizerView_bar_height_max, 0);
            barHeightMin = arr.getDimensionPixelSize(Styleable.VisualizerView_bar_height_min, 1);
            background = arr.getDrawable(Styleable.VisualizerView_background);
            barDanceDuration = arr.getInt(Styleable.VisualizerView_bar_dance_dur, 120);
        } finally {
            arr.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(barWidth);
        // The array has one slot per bar. With a count of 0 it stays empty until onMeasure derives
        // a count.
        barHeights = new int[barCount];
        updateBarHeights();
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    private void updateBarHeights() {
        int barHeightDiff;
        if (randomHeights) {
            for (int i = 0; i < barHeights.length; i++) {
                // Random heights range from barHeightMin up to one below barHeightMax.
                barHeights[i] = Math.max(random.nextInt(barHeightMax), barHeightMin);
            }
        } else {
            // With more than five bars each group of five runs min, mid, max, mid, min; otherwise
            // min, mid, min repeats. With min 1 and max 41 the mid value is 1 + 40 / 2 = 21.
            barHeightDiff = (barHeightMax - barHeightMin);
            if (barCount > 5) {
                for (int i = 0; i < barHeights.length; i++) {
                    int mod = i % 5;
                    if (mod == 0)
                        barHeights[i] = barHeightMin;
                    if (mod == 1)
                        barHeights[i] = barHeightMin + barHeightDiff / 2;
                    if (mod == 2)
                        barHeights[i] = barHeightMax;
                    if (mod == 3)
                        barHeights[i] = barHeightMin + barHeightDiff / 2;
                    if (mod == 4)
                        barHeights[i] = barHeightMin;
                }
            } else {
                for (int i = 0; i < barHeights.length; i++) {
                    int mod = i % 3;
                    if (mod == 0)
                        barHeights[i] = barHeightMin;
                    if (mod == 1)
                        barHeights[i] = barHeightMin + barHeightDiff / 2;
                    if (mod == 2)
                        barHeights[i] = barHeightMin;
                }
            }
        }
    }

    /**
     * Each message calls this method again, so one call keeps the bars animating until the view is
     * garbage-collected. Another call restarts that one loop.
     */
    void animateBars() {
        updateBarHeights();
        invalidate();
        // One loop at a time: a pending step is replaced, not joined by another.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, barDanceDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            background.draw(canvas);
        }
        for (int i = 0; i < barHeights.length; i++) {
            // Each bar is centered vertically, and the round caps extend half the bar width beyond
            // both ends.
            int top = (getHeight() - barHeights[i]) / 2;
            // This is the center of bar i: the gaps before it, plus the bars to its left, plus
            // half its own width. With gap 5 and width 10, bar 0 is at x 10 and bar 1 at x 25.
            float x = (float) (barSpace * (i + 1) + barWidth * (i + 0.5));
            canvas.drawLine(x, top, x, top + barHeights[i], paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (barCount != 0) {
            // The width covers exactly the bars and the gaps around them, so 10 bars 10px wide
            // with 5px gaps give 100 + 55 = 155.
            width = (int) (barWidth * barCount + barSpace * (barCount + 1));
        }
        setMeasuredDimension(width, height);
        // Only the first measure sets this, so the maximum keeps that height afterward. The bars
        // computed without it are computed again.
        if (barHeightMax == 0) {
            barHeightMax = height;
            updateBarHeights();
        }
        if (barCount == 0 && width > 0 && barSpace + barWidth > 0) {
            // Fits as many bars as the width allows after the leading gap: width 155, gap 5 and
            // bar width 10 give 150 / 15 = 10.
            barCount = (int) ((width - barSpace) / (barSpace + barWidth));
            if (barCount > 0) {
                barHeights = new int[barCount];
                updateBarHeights();
            }
        }
    }

    public void setBarCount(int barCount) {
        this.barCount = barCount;
        // The new array is all zeros until animateBars fills it. requestLayout lets onMeasure
        // recompute the width for the new count.
        barHeights = new int[barCount];
        requestLayout();
        animateBars();
    }

    // Drives the bar animation without keeping the view alive
    private static class WeakHandler extends Handler {
        WeakReference<VisualizerView> viewRef;

        public WeakHandler(VisualizerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final VisualizerView view = viewRef.get();
            if (view != null) {
                view.animateBars();
            } else {
                // Once the view has been collected, this drops any pending steps so the loop ends.
                removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Gap between bars and the stroke width of each bar, both in pixels.
     */
    private final float barSpace;

    private final float barWidth;

    private final int barColor;

    /**
     * Delay in milliseconds between animation steps.
     */
    private final long barDanceDuration;

    private int barCount;

    private final Drawable background;

    private final Paint paint;

    private static final Random random = new Random();

    /**
     * Defaults to 1 pixel and is also the floor for random heights.
     */
    private final int barHeightMin;

    private int barHeightMax;

    private int[] barHeights;

    private boolean randomHeights = false;

    /**
     * It is created without a looper argument, so it runs on the looper of the thread that
     * constructs the view.
     */
    private final Handler handler = new WeakHandler(this);
}
