/*
 * A ViewPager with two changes. Its private scroller is replaced through reflection so page
 * scrolls run for 200 ms whatever duration is asked, and touch handling can be switched off. Some
 * exceptions from the base touch code are also turned into a false result.
 */
package com.brivotec.ui.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class HackyViewPager extends ViewPager {

    public class FixedDurationScroller extends Scroller {
        public FixedDurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        /**
         * The requested duration is ignored and 200 ms is passed instead.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, 200);
        }
    }

    private boolean scrollEnabled = true;

    public HackyViewPager(Context context) {
        super(context);
        replaceScroller();
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }

    // Swaps the pager's private scroller so page changes always animate in 200 ms
    private void replaceScroller() {
        try {
            // Relies on the private field name inside the ViewPager library. If the lookup fails,
            // the exception is caught and the default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new FixedDurationScroller(getContext()));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled the pager never intercepts, so touches reach the child pages.
        // The listed exceptions give false instead of propagating.
        try {
            return scrollEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return scrollEnabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;
    }
}
