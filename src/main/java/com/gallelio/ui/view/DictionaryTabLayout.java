/*
 * Draws a centred row of dictionary tabs with an underline, placing every view by an absolute left
 * margin inside a FrameLayout. initialize builds one TextView per name plus a divider. A tab click
 * goes to clickDictTab, which moves the colour and underline through selectDictAtIndex and reports
 * to the listener, treating the last tab as the web dictionary. The size setters only affect views
 * created by a later initialize call.
 */
package com.gallelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DeviceUtils;

import com.gallelio.AppContext;
import com.gallelio.R;

import java.util.List;

public class DictionaryTabLayout extends FrameLayout {
    /**
     * Tab width is 100 dp on devices flagged as pads and 68 dp otherwise.
     */
    private int mItemWidth = DeviceUtils.dp2px(AppContext.get().getResources().getBoolean(R.bool.isPad) ? 100.0f : 68.0f);
    private int mItemHeight = DeviceUtils.dp2px(24.0f);
    private int mTabTextSize = 10;
    /**
     * Left offset of the first tab, set by initialize and reused by selectDictAtIndex to place the
     * underline.
     */
    private int mStartX = 0;

    private OnDictSelectListener mDictSelectListener;


    public interface OnDictSelectListener {
        void onSelectDict(int index, String name);

        void onSelectWebDict(int index, String name);
    }


    public DictionaryTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public DictionaryTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DictionaryTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setDictName(TextView textView, String dictPath) {
        if (dictPath == null) {
            return;
        }

        // A path ending in WEBS.mdx shows the built-in dictionary name; other paths show the name
        // with ".mdx" removed, so "Oxford.mdx" becomes "Oxford".
        if (dictPath.endsWith("WEBS.mdx")) {
            textView.setText(R.string.internal_dict_name);
        } else {
            textView.setText(dictPath.replace(".mdx", ""));
        }
    }

    protected void clickDictTab(List<String> dictNames, int index, String dictPath) {
        // The last tab is the web dictionary and does not move the selection
        if (index != dictNames.size() - 1) {
            selectDictAtIndex(index);
        }

        if (mDictSelectListener != null) {
            if (index == dictNames.size() - 1) {
                mDictSelectListener.onSelectWebDict(index, dictPath);
            } else {
                mDictSelectListener.onSelectDict(index, dictPath);
            }
        }
    }

    public void initialize(List<String> dictNames) {
        int rowWidth = getResources().getDimensionPixelOffset(R.dimen.dict_web_mdict_layout);

        // Centres the row: a 400 px row with three 68 px tabs gives (400 - 204) / 2 = 98, so the
        // tabs start at 98, 166 and 234. If the tabs are wider than the row, the offset goes
        // negative.
        mStartX = (rowWidth - dictNames.size() * mItemWidth) / 2;
        for (int i = 0; i < dictNames.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(mTabTextSize);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            // The first tab starts highlighted, which matches the underline's starting position
            // set below.
            textView.setTextColor(getResources().getColor(i == 0 ? R.color.action_menu_color : R.color.color_dcdcdc));

            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(mItemWidth, mItemHeight);
            layoutParams.leftMargin = mStartX + i * mItemWidth;
            textView.setLayoutParams(layoutParams);
            this.addView(textView, layoutParams);

            String dictPath = dictNames.get(i);

            setDictName(textView, dictPath);

            // Copied into a local so that each lambda captures this iteration's index.
            int index = i;
            textView.setOnClickListener(v -> clickDictTab(dictNames, index, dictPath));
        }

        View divider = new View(getContext());
        divider.setTag(1);
        divider.setBackgroundResource(R.drawable.divide_selector);
        int dividerHeight = DeviceUtils.dp2px(2f);
        // The underline is half a tab wide and centred under its tab: for 68 px tabs it is 34 px
        // wide with an inset of (68 - 34) / 2 = 17, so it starts at 98 + 17 = 115.
        ViewGroup.MarginLayoutParams dividerLayoutParams = new ViewGroup.MarginLayoutParams(mItemWidth / 2, dividerHeight);
        dividerLayoutParams.leftMargin = mStartX + (mItemWidth - (mItemWidth / 2)) / 2;
        dividerLayoutParams.topMargin = mItemHeight - dividerHeight - DeviceUtils.dp2px(2f);
        divider.setLayoutParams(dividerLayoutParams);
        this.addView(divider, dividerLayoutParams);
    }

    public void selectDictAtIndex(int index) {
        // Relies on initialize adding the TextViews first, so that child position i equals tab
        // index i; the divider falls to the else branch.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(getResources().getColor(i == index ? R.color.action_menu_color : R.color.color_dcdcdc));
            } else {
                // Move the underline divider below the selected tab
                MarginLayoutParams dividerLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                // With the numbers above, index 2 gives 98 + 2 * 68 + 17 = 251.
                dividerLayoutParams.leftMargin = mStartX + index * mItemWidth + (mItemWidth - (mItemWidth / 2)) / 2;
                child.setLayoutParams(dividerLayoutParams);
            }
        }
    }


    public void setDictSelectListener(OnDictSelectListener dictSelectListener) {
        mDictSelectListener = dictSelectListener;
    }

    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    public void setTabTextSize(int tabTextSize) {
        // Text size is clamped to at least 8.
        this.mTabTextSize = Math.max(8, tabTextSize);
    }
}
