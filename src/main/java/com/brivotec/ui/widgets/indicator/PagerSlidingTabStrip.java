/*
 * Builds one centred, single-line TextView per adapter page inside a LinearLayout that fills the
 * scroll view, and keeps it in step with a ViewPager through a page change listener. Each page
 * scroll updates currentPosition and currentOffset, scrolls the strip so the active tab stays
 * centred, and triggers onDraw, which paints the indicator from those two values. Page selection
 * recolours the tabs. Clicking a tab reports it to the TabTextProvider and then moves the pager.
 * setViewPager colours the tabs through the provider at once, which is why the provider must come
 * first.
 */
package com.brivotec.ui.widgets.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontally scrolling row of page titles bound to a ViewPager. The selected tab gets the
 * provider's selected text colour and an indicator line under it that follows the page scroll.
 * Set the text provider before the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private TabTextProvider textProvider;
    private ViewPager pager;
    /**
     * Holds the page the indicator starts from and how far, from 0 to 1, the pager has moved
     * toward the next page. Both onDraw and scrollToTab read these two fields.
     */
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default, and the indicator is painted there, so
        // drawing has to be switched on.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorHeight = dp(2);
        tabPadding = dp(12);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTextProvider(TabTextProvider textProvider) {
        this.textProvider = textProvider;
    }

    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        // Each call adds one more listener to the pager it is given.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                scrollToTab();
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }
        });
        // Rebuilds the tabs from scratch, so the pager must already have its adapter when this is
        // called.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so that each click lambda keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(v -> {
                // The provider hears about the click before the pager changes page.
                textProvider.onTabClick(position);
                pager.setCurrentItem(position);
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts the indicator on the pager's current page with no offset, since no scroll event
        // has arrived yet.
        currentPosition = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabColors(currentPosition);
        invalidate();
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(
                    i == selected ? textProvider.getSelectedTextColor() : textProvider.getTabTextColor());
        }
    }

    // Keeps the tab under the indicator centred while pages scroll
    private void scrollToTab() {
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // x is the moving left edge. For example, a tab at 300 px that is 100 px wide, with
            // offset 0.5, gives 350.
            int x = (int) (tab.getLeft() + currentOffset * tab.getWidth());
            // Subtracts half the free space so that the edge sits centred. In a 400 px strip: 350
            // - (400 - 100) / 2 = 200. HorizontalScrollView clamps any value past either end.
            scrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // There is nothing to draw before tabs exist, or without a provider to supply the colour.
        if (tab == null || textProvider == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Between two pages the indicator moves and stretches toward the next tab
        if (currentOffset > 0f && next != null) {
            // Interpolates linearly between the two tabs. With offset 0.25, a tab spanning 0 to
            // 100 and a next tab spanning 100 to 250, left becomes 25 and right becomes 137.5.
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        indicatorPaint.setColor(textProvider.getIndicatorColor());
        // Draws a band indicatorHeight (2 dp) tall along the bottom edge of the view.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
