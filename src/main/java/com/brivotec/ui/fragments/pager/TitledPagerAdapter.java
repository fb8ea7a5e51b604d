/*
 * Pager adapter with a fixed page count. Each page is a new SimpleFragment that receives its title
 * from getPageTitle through its arguments. Subclasses can change titles by overriding
 * getPageTitle, and getItem picks up the change.
 */
package com.brivotec.ui.fragments.pager;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivotec.ui.fragments.SimpleFragment;

public class TitledPagerAdapter extends FragmentPagerAdapter {
    private int mCount;

    public TitledPagerAdapter(FragmentManager fragmentManager, int count) {
        super(fragmentManager);
        this.mCount = count;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Reading the title from getPageTitle keeps the fragment's argument in step with the tab
        // label. For example, position 3 gives "Fragment - 3".
        CharSequence title = getPageTitle(position);

        Bundle bundle = new Bundle();
        Fragment fragment = new SimpleFragment();
        // A null title from an override is stored as an empty string.
        bundle.putString("title", title != null ? title.toString() : "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return "Fragment - "+position;
    }
}
