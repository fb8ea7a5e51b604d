/*
 * Wraps the listener given to setOnPageChangeListener so that scroll and select callbacks receive
 * the endless position reduced by the adapter's real page count. Scroll state passes through
 * unchanged. The adapter must be an InfinitePagerAdapter, because realPosition casts to it.
 */
package com.brivotec.ui.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pager for an InfinitePagerAdapter. Its listener receives real page positions (0 to
 * getRealCount - 1), not the endless ones.
 */
public class InfiniteViewPager extends ViewPagerEx {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int realPosition(int position) {
        // For example, with 4 real pages, endless position 10 is reported as 2.
        return position % ((InfinitePagerAdapter) getAdapter()).getRealCount();
    }

    public void setOnPageChangeListener(final ViewPagerEx.OnPageChangeListener listener) {
        // A null listener goes through as null and clears the listener instead of being wrapped.
        super.setOnPageChangeListener(listener == null ? null : new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
