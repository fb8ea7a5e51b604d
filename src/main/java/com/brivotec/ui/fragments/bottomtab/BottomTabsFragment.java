/*
 * Hosts a bottom navigation bar and swaps child fragments in a container as tabs are picked.
 * initWidgets finds the views and drops any restored child fragments. setupTabs then styles the
 * bar, fills it from a tab list, registers this fragment as the listener and shows tab 0. The tab
 * list is the one set beforehand, or one from createTabsAdapter. Each selection goes through the
 * tab list to showFragment, which keeps currentFragment as the one visible child. Reselecting a
 * tab is passed on to the current fragment when it implements TabReselectListener.
 */
package com.brivotec.ui.fragments.bottomtab;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.resources.ColorRes;
import app.resources.IdRes;
import app.core.resources.LayoutRes;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brivotec.ui.fragments.BaseFragment;

public class BottomTabsFragment extends BaseFragment implements BottomNavigationBar.OnTabSelectedListener {
    protected FragmentManager childManager;
    protected Fragment currentFragment;
    protected ViewGroup tabContainer;
    protected BottomNavigationBar bottomNav;

    protected BottomTabList tabsAdapter;

    @Override
    protected int getContentLayout() {
        return LayoutRes.ui_bottom_tab_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        tabContainer = findViewById(IdRes.main_container);
        // The bar is looked up inside the main container, so the layout must nest it there.
        bottomNav = tabContainer.findViewById(IdRes.bottom_nav_layout);
        childManager = getChildFragmentManager();
        // Tab fragments restored with a recreated screen go; the tab list adds its own.
        if (savedInstanceState != null) {
            FragmentTransaction restored = childManager.beginTransaction();
            for (Fragment child : childManager.getFragments()) {
                restored.remove(child);
            }
            restored.commit();
        }

        setupTabs();
    }

    private void showFragment(Fragment target) {
        // Stops on a null target, which getTabFragment returns for an out-of-range index. Also
        // stops when the target is already the visible fragment, leaving currentFragment
        // unchanged.
        if (target == null || target == currentFragment) {
            Log.e("", "### target = " + target +", current fragment : " + currentFragment);
            return ;
        }

        FragmentTransaction transaction = childManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // A fragment is added only the first time it is shown. After that it is only hidden and
        // shown, so it stays attached across tab switches.
        if (!target.isAdded()) {
            transaction.add(IdRes.fragments_container, target);
        } else {
            transaction.show(target);
        }
        transaction.commit();
        // commit runs asynchronously, but later calls compare against this field, not against the
        // manager's state, so the field is set right away.
        currentFragment = target;
    }

    /**
     * Must be called before initWidgets for this list to be used. Otherwise setupTabs creates a
     * default list.
     */
    public BottomTabsFragment setTabsAdapter(BottomTabList adapter) {
        this.tabsAdapter = adapter;
        return this;
    }

    // shows the fragment of the chosen tab
    @Override
    public void onTabSelected(int position) {
        Fragment targetFragment = tabsAdapter.getTabFragment(position);
        showFragment(targetFragment);
    }

    // lets the current fragment react if it supports it
    @Override
    public void onTabReselected(int position) {
        // Nothing happens if the visible fragment does not implement the interface.
        if (currentFragment != null && currentFragment instanceof TabReselectListener) {
            ((TabReselectListener) currentFragment).onTabReselected();
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }
    

    /**
     * Subclasses override this to supply their own tabs when none were set through setTabsAdapter.
     */
    protected BottomTabList createTabsAdapter() {
        return new BottomTabList();
    }

    protected void setupTabs() {
        // bar settings come before the tabs are added
        bottomNav.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNav.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNav.setBarBackgroundColor(ColorRes.ui_color_ffffff);

        BottomTabList adapter = tabsAdapter;
        if (adapter == null) {
            adapter = createTabsAdapter();
            tabsAdapter = adapter;
        }

        // The order is: add the items, initialise the bar, then attach the listener. Showing tab 0
        // directly below means the first fragment appears without going through onTabSelected.
        adapter.addTabs(bottomNav);

        bottomNav.initialise();
        bottomNav.setTabSelectedListener(this);

        // With an empty tab list this is null, so showFragment does nothing and the container
        // stays blank.
        Fragment target = adapter.getTabFragment(0);
        showFragment(target);
    }
}
