/*
 * Builds three bottom-navigation tabs and returns the fragment for a tab by its position. addTabs
 * fills the shared tab list and then adds each item to the bar in list order, so a tab's list
 * index matches its bar position. getTabFragment looks up that index, and the tab creates its
 * fragment the first time it is asked.
 */
package com.brivotec.ui.fragments.bottomtab;

import androidx.fragment.app.Fragment;

import app.core.resources.DrawableRes;
import app.resources.StringIds;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brivotec.ui.fragments.SimpleFragment;

import java.util.ArrayList;
import java.util.List;

public class BottomTabList {
    protected final List<LazyBottomTab> tabs  = new ArrayList<>();

    /**
     * Returns null for any index outside 0 to size-1. That includes every index before addTabs has
     * run, because the list starts empty.
     */
    public Fragment getTabFragment(int index) {
        if (index < 0 || index >= tabs.size()) {
            return null;
        } else {
            return tabs.get(index).getFragment();
        }
    }

    protected void addTabs(BottomNavigationBar navigationBar) {
        // Clearing first stops a repeat call from doubling the list, so the indexes stay 0 to 2.
        tabs.clear();

        // All three tabs use the same icons and name resource. Only the title given to each
        // created fragment differs.
        LazyBottomTab tab1 = new LazyBottomTab(DrawableRes.ui_default_tab_select_drawable, StringIds.ui_tab_name) {
            @Override
            protected Fragment createFragment() {
                return new SimpleFragment().setTitle("Tab1");
            }
        };

        // The constructor's drawable is the selected icon. This line sets the icon shown when the
        // tab is not selected.
        tab1.setInactiveIconResource(DrawableRes.ui_default_tab_drawable);
        tabs.add(tab1);

        LazyBottomTab tab2 = new LazyBottomTab(DrawableRes.ui_default_tab_select_drawable, StringIds.ui_tab_name) {
            @Override
            protected Fragment createFragment() {
                return new SimpleFragment().setTitle("Tab2");
            }
        };
        tab2.setInactiveIconResource(DrawableRes.ui_default_tab_drawable);
        tabs.add(tab2);

        LazyBottomTab tab3 = new LazyBottomTab(DrawableRes.ui_default_tab_select_drawable, StringIds.ui_tab_name) {
            @Override
            protected Fragment createFragment() {
                return new SimpleFragment().setTitle("Tab3");
            }
        };
        tab3.setInactiveIconResource(DrawableRes.ui_default_tab_drawable);
        tabs.add(tab3);

        // Items go into the bar in list order, which is why a bar position can be used as a list
        // index.
        for (LazyBottomTab tab : tabs) {
            navigationBar.addItem(tab);
        }
    }
}
