/*
 * Draws a row of dots, one per real page of an InfiniteViewPager, and paints the current page's
 * dot in the selected colour. setViewPager registers the view as the pager's page-change listener,
 * and onPageSelected stores the position and redraws. Measuring and drawing both read the dot
 * count from the pager's adapter. The radius and both colours can be changed at runtime, and each
 * setter redraws.
 */
package com.brivotec.ui.widgets.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class PageIndicator extends View implements ViewPagerEx.OnPageChangeListener {

    /**
     * Dot radius in pixels. It sets the dot size, the gap between dots (one radius) and the
     * measured height.
     */
    private float radius;
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InfiniteViewPager viewPager;
    /**
     * Index of the highlighted dot, taken as given from onPageSelected. It starts at 0.
     */
    private int selectedPosition;

    public PageIndicator(Context context) {
        super(context);
        init(context);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // An exact size, or no pager, returns the given size.
        if (mode != MeasureSpec.EXACTLY && this.viewPager != null) {
            int count = getAdapter().getRealCount();
            // Padding plus count diameters plus count-1 gaps of one radius, plus 1 to offset
            // truncation. For example, 4 dots of radius 9 with no padding give 72 + 27 + 1 = 100
            // px.
            int desired = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * this.radius + (count - 1) * this.radius + 1.0f);
            if (mode == MeasureSpec.AT_MOST) {
                // AT_MOST caps the desired width at the parent's limit, while UNSPECIFIED returns
                // it whole.
                return Math.min(desired, size);
            }
            return desired;
        }
        return size;
    }

    private void init(Context context) {
        // The radius is 3 dp. At density 3 that is 9 px.
        this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, context.getResources().getDisplayMetrics());
        this.unselectedPaint.setStyle(Paint.Style.FILL);
        this.unselectedPaint.setColor(Color.WHITE);
        this.selectedPaint.setStyle(Paint.Style.FILL);
        this.selectedPaint.setColor(Color.RED);
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            // One diameter plus vertical padding plus 1. For example, radius 9 with no padding
            // gives 18 + 1 = 19 px.
            int desired = (int) (this.radius * 2.0f + getPaddingTop() + getPaddingBottom() + 1.0f);
            if (mode == MeasureSpec.AT_MOST) {
                return Math.min(desired, size);
            }
            return desired;
        }
        return size;
    }

    private InfinitePagerAdapter getAdapter() {
        // The cast requires the pager to hold an InfinitePagerAdapter; any other adapter type
        // throws ClassCastException here.
        return (InfinitePagerAdapter) this.viewPager.getAdapter();
    }

    public float getRadius() {
        return this.radius;
    }

    public int getSelectedColor() {
        return this.selectedPaint.getColor();
    }

    public int getUnSelectColor() {
        return this.unselectedPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a pager is attached, or when the adapter has no pages.
        if (this.viewPager == null) {
            return;
        }
        int count = getAdapter().getRealCount();
        if (count == 0) {
            return;
        }
        int width = getWidth();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        // Dot centres are 3r apart (gaps of r, as measured), e.g. 27 px for r 9 px.
        float spacing = 3.0f * radius;
        float centerY = paddingTop + radius;
        // Dots are laid out centered in the content area
        float startX = paddingLeft + (width - paddingLeft - paddingRight) / 2.0f - (count - 1) * spacing / 2.0f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(i * spacing + startX, centerY, this.radius, this.unselectedPaint);
        }
        // The selected dot is drawn last so it covers the unselected dot at the same place.
        canvas.drawCircle(startX + this.selectedPosition * spacing, centerY, this.radius, this.selectedPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.selectedPosition = position;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setSelectedColor(int color) {
        this.selectedPaint.setColor(color);
        invalidate();
    }

    public void setUnSelectColor(int color) {
        this.unselectedPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(InfiniteViewPager viewPager) {
        // Passing the same pager again does nothing. Otherwise the previous pager's listener is
        // cleared first.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener((ViewPagerEx.OnPageChangeListener) null);
        }
        // A pager without an adapter is rejected, because measuring and drawing read the page
        // count from it.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        this.viewPager.setOnPageChangeListener(this);
        invalidate();
    }
}
