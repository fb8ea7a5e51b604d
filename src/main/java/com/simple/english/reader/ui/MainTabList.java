package com.simple.english.reader.ui;

import androidx.fragment.app.Fragment;

import app.core.resources.DrawableRes;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brivotec.ui.fragments.SimpleFragment;
import com.brivotec.ui.fragments.bottomtab.BottomTabList;
import com.brivotec.ui.fragments.bottomtab.LazyBottomTab;
import com.simple.english.reader.R;
import com.simple.english.reader.ui.maintabs.library.LibraryFragment;

/**
 * The app's bottom tabs, in bar order: Library, Store, Vocabulary, Settings.
 */
public class MainTabList extends BottomTabList {

    @Override
    protected void addTabs(BottomNavigationBar navigationBar) {
        tabs.clear();
        tabs.add(new LazyBottomTab(DrawableRes.ui_default_tab_select_drawable, R.string.tab_library) {
            @Override
            protected Fragment createFragment() {
                return new LibraryFragment();
            }
        });
        tabs.add(new LazyBottomTab(DrawableRes.ui_default_tab_select_drawable, R.string.tab_store) {
            @Override
            protected Fragment createFragment() {
                return new SimpleFragment().setTitle("Store");
            }
        });
        tabs.add(new LazyBottomTab(DrawableRes.ui_default_tab_select_drawable, R.string.tab_vocabulary) {
            @Override
            protected Fragment createFragment() {
                return new com.simple.english.reader.ui.maintabs.vocabulary.VocabularyTabFragment();
            }
        });
        tabs.add(new LazyBottomTab(DrawableRes.ui_default_tab_select_drawable, R.string.tab_settings) {
            @Override
            protected Fragment createFragment() {
                return new SimpleFragment().setTitle("Settings");
            }
        });
        for (LazyBottomTab tab : tabs) {
            tab.setInactiveIconResource(DrawableRes.ui_default_tab_drawable);
            navigationBar.addItem(tab);
        }
    }
}
