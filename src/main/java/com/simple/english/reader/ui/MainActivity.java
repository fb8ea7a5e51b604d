package com.simple.english.reader.ui;

import androidx.fragment.app.Fragment;

import com.brivotec.ui.activity.NoTitleBarFragmentActivity;
import com.brivotec.ui.fragments.bottomtab.BottomTabsFragment;

/**
 * The launcher screen: the bottom tabs.
 */
public class MainActivity extends NoTitleBarFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new BottomTabsFragment().setTabsAdapter(new MainTabList());
    }
}
