/*
 * Builds the store's top tabs from a category list kept as JSON in LibraryPrefs, with one page per
 * category. Each page is a new BooksStoreFragment whose presenter loads that category from the
 * configured book library URL.
 */
package com.simple.english.reader.ui.maintabs.store;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.brivotec.ui.fragments.pager.TitledPagerAdapter;
import com.google.gson.Gson;
import com.brivotec.ui.fragments.toptab.TopSlidingTabFragment;
import com.simple.english.reader.ui.maintabs.store.repository.BooksStoreRepo;
import com.simple.english.reader.ui.maintabs.store.repository.model.CategoryList;
import com.simple.english.reader.util.LibraryPrefs;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BookStoreTabFragment extends TopSlidingTabFragment {
    private List<CategoryList.Category> categories = new LinkedList<>();

    @Override
    protected PagerAdapter createAdapter() {
        // Parsed again each time the adapter is created, replacing the initial empty list. The
        // page count is fixed from its size at that moment.
        categories = new Gson().fromJson(LibraryPrefs.getInstance().getBooksCategory(), CategoryList.class).categories;
        // Sorted by book count with the largest first, so counts 5, 12 and 8 become 12, 8 and 5.
        Collections.sort(categories, (o1, o2) -> o2.bookCount - o1.bookCount);
        return new TitledPagerAdapter(getChildFragmentManager(), categories.size()) {
            @Override
            public Fragment getItem(int position) {
                BooksStoreFragment fragment = new BooksStoreFragment();
                fragment.setStorePresenter(new BooksStorePresenter(new BooksStoreRepo(LibraryPrefs.getInstance().getBookLibraryUrl(), BookStoreTabFragment.this.categories.get(position))));
                return fragment;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return BookStoreTabFragment.this.categories.get(position).name;
            }
        };
    }
}
