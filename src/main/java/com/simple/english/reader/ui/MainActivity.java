package com.simple.english.reader.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivotec.ui.activity.NoTitleBarFragmentActivity;
import com.brivotec.ui.fragments.bottomtab.BottomTabsFragment;
import com.simple.english.reader.ui.maintabs.library.BookImporter;

/**
 * The launcher screen: the bottom tabs.
 */
public class MainActivity extends NoTitleBarFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new BottomTabsFragment().setTabsAdapter(new MainTabList());
    }

    /**
     * A file handed by "Open with" is imported (and a book opened) by BookImporter, once the tabs
     * are shown, so the shelf is there to hear of the imported book. The tabs are built anew on a
     * recreate (a library pinned or added in Settings), and the intent is not handled twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        if (savedInstanceState == null) {
            getWindow().getDecorView().post(() -> BookImporter.handleViewIntent(this, getIntent()));
        }
    }
}
