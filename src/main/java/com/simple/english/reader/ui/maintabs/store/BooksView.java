/*
 * Callback through which a presenter hands fetched books, and whether they extend the list, to the
 * screen.
 */
package com.simple.english.reader.ui.maintabs.store;

import com.gallelio.model.EBook;
import com.simple.mvp.MvpView;

import java.util.List;

public interface BooksView extends MvpView {
    void onFetchedBooks(List<EBook> books, boolean moreBooks);
}
