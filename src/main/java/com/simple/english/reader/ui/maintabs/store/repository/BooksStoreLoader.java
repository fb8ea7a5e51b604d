/*
 * Contract for loading the first page of store books and then further pages, each delivered
 * through a result callback.
 */
package com.simple.english.reader.ui.maintabs.store.repository;

import com.gallelio.model.EBook;
import com.simple.english.reader.callback.ResultCallback;

import java.util.List;

public interface BooksStoreLoader {

    void loadBooks(ResultCallback<List<EBook>> callback);

    void loadMoreBooks(ResultCallback<List<EBook>> callback);
}
