/*
 * Shows a title bar with a back button above a tab row linked to a ViewPager of two titled pages.
 * initWidgets wires the title bar, sets the pager's adapter, then links the tab row to the pager.
 * Subclasses can change the pages through createAdapter or the tab row through setupTabLayout.
 */
package com.brivotec.ui.fragments.toptab;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.resources.IdRes;
import app.core.resources.LayoutRes;

import com.google.android.material.tabs.TabLayout;
import com.brivotec.ui.fragments.BaseFragment;
import com.brivotec.ui.fragments.pager.TitledPagerAdapter;

public class TopFixedTabFragment extends BaseFragment {
    protected RelativeLayout titleLayout;
    protected View backButton;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    protected int getContentLayout() {
        return LayoutRes.ui_top_tab_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        titleLayout = findViewById(IdRes.title_layout);
        titleLayout.setVisibility(View.VISIBLE);

        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity rather than just this fragment.
                getActivity().finish();
            }
        });
        TextView titleText = findViewById(IdRes.title_textview);

        viewPager = findViewById(IdRes.viewpager);
        // The adapter is set before setupTabLayout, so the tab row has pages to take its titles
        // from when it is linked.
        viewPager.setAdapter(createAdapter());

        setupTabLayout();
    }

    protected void setupTabLayout() {
        tabLayout = findViewById(IdRes.tabs_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    protected PagerAdapter createAdapter() {
        // The child fragment manager ties the pages to this fragment. A count of 2 gives pages
        // titled "Fragment - 0" and "Fragment - 1".
        return new TitledPagerAdapter(getChildFragmentManager(), 2);
    }
}
