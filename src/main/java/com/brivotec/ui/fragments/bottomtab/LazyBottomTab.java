/*
 * A bottom-navigation item that builds its fragment only when first asked, then keeps returning
 * that same instance. Both constructors apply the same active and inactive colors, and subclasses
 * supply the fragment through createFragment.
 */
package com.brivotec.ui.fragments.bottomtab;

import androidx.fragment.app.Fragment;

import app.resources.ColorRes;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;

public abstract class LazyBottomTab extends BottomNavigationItem {
    private Fragment fragment;

    public LazyBottomTab(int icon, int name) {
        super(icon, name);
        setActiveColorResource(ColorRes.ui_color_408EF5);
        setInActiveColorResource(ColorRes.ui_color_666666);
    }

    public LazyBottomTab(int icon, String name) {
        super(icon, name);
        setActiveColorResource(ColorRes.ui_color_408EF5);
        setInActiveColorResource(ColorRes.ui_color_666666);
    }

    public Fragment getFragment() {
        // If createFragment returns null, it is called again on the next request.
        if (fragment == null) {
            fragment = createFragment();
        }
        return fragment;
    }

    protected abstract Fragment createFragment();
}
