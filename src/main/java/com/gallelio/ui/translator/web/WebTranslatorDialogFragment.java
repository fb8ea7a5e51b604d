/*
 * Shows a full-screen dialog with one tab per web dictionary. A ViewPager gets one BrowserFragment
 * per WebDict constant, each loading that dictionary's query URL for the word passed to setWord,
 * and the TabLayout takes its labels from the pager's titles.
 */
package com.gallelio.ui.translator.web;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gallelio.R;
import com.gallelio.ui.base.FullScreenDialogFragment;
import com.gallelio.ui.translator.dict.domain.WebDict;
import com.google.android.material.tabs.TabLayout;
import com.brivotec.ui.fragments.pager.TitledPagerAdapter;

public class WebTranslatorDialogFragment extends FullScreenDialogFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String mWord;

    @Override
    protected int getContentLayout() {
        return R.layout.web_translator_dialog_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        mViewPager = findViewById(R.id.viewPager);
        // Page count and order follow WebDict.values(), so position i in getItem and getPageTitle
        // refers to the same constant.
        mViewPager.setAdapter(new TitledPagerAdapter(getChildFragmentManager(), WebDict.values().length) {
            @Override
            public Fragment getItem(int i) {
                WebDict dict = WebDict.values()[i];
                // mWord is read only when the pager creates a page, so setWord must run before the
                // pages are built.
                return BrowserFragment.newInstance(dict.buildQueryUrl(mWord));
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return getString(WebDict.values()[position].titleRes);
            }
        });

        mTabLayout = findViewById(R.id.dict_tablayout);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public WebTranslatorDialogFragment setWord(String word) {
        this.mWord = word;
        return this;
    }
}
