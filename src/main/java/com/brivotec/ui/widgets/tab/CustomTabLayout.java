package com.brivotec.ui.widgets.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
    private ViewPager viewPager;
    private int tabCounter;

    protected TabViewFactory tabViewFactory;

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public Tab newTab() {
        int index = 0;
        CharSequence title = "";
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;

        // Tabs are created in page order, so the counter maps each new tab to its page
        if (adapter != null && adapter.getCount() > 0) {
            // The counter wraps at the page count: with 3 pages, the fourth tab created maps back
            // to page 0.
            index = (tabCounter++) % adapter.getCount();
            title = adapter.getPageTitle(index);
        }

        Tab tab = super.newTab();
        if (tabViewFactory != null) {
            tab.setCustomView(tabViewFactory.createTabView(this, index));
        }

        // The tag carries the page title, or an empty string when there is no adapter or it has no
        // pages.
        tab.setTag(title);
        return tab;
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        // The pager is stored before super, because super builds the tabs through newTab, which
        // reads its adapter, the one set now or any set later.
        this.viewPager = viewPager;
        super.setupWithViewPager(viewPager, autoRefresh);
        // Reset after super has built one tab per page, so the next repopulation starts again at
        // page 0.
        tabCounter = 0;
    }

    /**
     * The tabs are rebuilt after all are removed, so the counter starts again at page 0.
     */
    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
        tabCounter = 0;
    }

    public interface TabViewFactory {
        View createTabView(CustomTabLayout parent, int position);
    }

    public interface TabCustomView {
    }
}
