package com.brivotec.ui.widgets.indicator;

/**
 * Colours and tab clicks for a PagerSlidingTabStrip.
 */
public interface TabTextProvider {
    int getIndicatorColor();

    void onTabClick(int position);

    int getTabTextColor();

    int getSelectedTextColor();
}
