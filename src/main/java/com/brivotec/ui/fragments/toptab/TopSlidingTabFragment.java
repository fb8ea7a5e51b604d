/*
 * Shows six pages in a ViewPager under a sliding tab strip, and acts as the strip's
 * TabTextProvider for colors and tab clicks. initWidgets sets the pager's adapter first, then
 * finds the strip and binds it to the pager.
 */
package com.brivotec.ui.fragments.toptab;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.resources.ColorRes;
import app.resources.IdRes;
import app.core.resources.LayoutRes;

import com.brivotec.ui.fragments.BaseFragment;
import com.brivotec.ui.fragments.pager.TitledPagerAdapter;
import com.brivotec.ui.widgets.indicator.PagerSlidingTabStrip;
import com.brivotec.ui.widgets.indicator.TabTextProvider;

public class TopSlidingTabFragment extends BaseFragment implements TabTextProvider {
    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;

    @Override
    public int getIndicatorColor() {
        // The indicator and the selected tab text use the same color resource.
        return getResources().getColor(ColorRes.ui_tab_indicator_color);
    }

    @Override
    public void onTabClick(int position) {
        // Tab clicks are only logged here.
        Log.e("","### click tab "+position);
    }

    @Override
    public int getTabTextColor() {
        return getResources().getColor(ColorRes.ui_color_666666);
    }

    @Override
    public int getSelectedTextColor() {
        return getResources().getColor(ColorRes.ui_tab_indicator_color);
    }

    @Override
    protected int getContentLayout() {
        return LayoutRes.ui_top_sliding_tabs_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        viewPager = findViewById(IdRes.viewpager);
        viewPager.setAdapter(createAdapter());

        tabStrip = findViewById(IdRes.tabs_layout);
        bindTabStrip();
    }

    protected PagerAdapter createAdapter() {
        return new TitledPagerAdapter(getChildFragmentManager(), 6) {
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Even positions get a longer title: position 2 gives "Fragment Number - 2", while
                // position 3 falls back to "Fragment - 3". Since getItem reads getPageTitle, each
                // page's fragment gets the same title as its tab.
                if (position % 2 == 0) {
                    return "Fragment Number - " + position;
                }
                return super.getPageTitle(position);
            }
        };
    }

    protected void bindTabStrip() {
        // The text provider is set before the pager is attached to the strip.
        tabStrip.setTextProvider(this);
        tabStrip.setViewPager(viewPager);
    }
}
