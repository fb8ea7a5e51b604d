package com.simple.english.reader.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.resources.DrawableRes;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brivotec.ui.fragments.SimpleFragment;
import com.brivotec.ui.fragments.bottomtab.BottomTabList;
import com.brivotec.ui.fragments.bottomtab.LazyBottomTab;
import com.simple.english.reader.R;
import com.simple.english.reader.ui.maintabs.library.LibraryFragment;
import com.simple.english.reader.event.LibraryEmptyClickEvent;
import com.simple.english.reader.event.TabChangedEvent;
import com.simple.english.reader.ui.maintabs.setting.SettingsFragment;
import com.simple.english.reader.ui.maintabs.store.BookStoreTabFragment;
import com.simple.english.reader.ui.maintabs.store.BooksStoreFactory;
import com.simple.english.reader.util.LibraryPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's bottom tabs, in bar order: Library, Store, Vocabulary, Settings.
 */
public class MainTabList extends BottomTabList {
    private static final int STORE_TAB = 1;
    private BottomNavigationBar navigationBar;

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
                // A private library set in LibraryPrefs shows its categories; otherwise the pinned
                // online library (or the built-in default).
                if (!TextUtils.isEmpty(LibraryPrefs.getInstance().getBookLibraryUrl())) {
                    return new BookStoreTabFragment();
                }
                return BooksStoreFactory.create(LibraryPrefs.getInstance().getOnlineLibrary());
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
                return new SettingsFragment();
            }
        });
        for (LazyBottomTab tab : tabs) {
            tab.setInactiveIconResource(DrawableRes.ui_default_tab_drawable);
            navigationBar.addItem(tab);
        }
        this.navigationBar = navigationBar;
        // Tab events are received while the bar is on screen. A pin's sticky TabChangedEvent is
        // dropped once the bar shown after the pin's recreate has taken it.
        navigationBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(MainTabList.this);
                EventBus.getDefault().removeStickyEvent(TabChangedEvent.class);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(MainTabList.this);
            }
        });
    }

    /** A library pinned in Settings: the Store tab is shown, built from the new pin. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTabChanged(TabChangedEvent event) {
        navigationBar.selectTab(STORE_TAB);
    }

    /** A tap on the empty shelf opens the Store tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryEmptyClick(LibraryEmptyClickEvent event) {
        navigationBar.selectTab(STORE_TAB);
    }
}
