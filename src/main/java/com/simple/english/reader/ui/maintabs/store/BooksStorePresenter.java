/*
 * Connects a BooksStoreLoader to a BooksView. It passes itself to the loader as the result
 * callback and reposts every result to the main looper before calling the view.
 */
package com.simple.english.reader.ui.maintabs.store;

import android.os.Handler;
import android.os.Looper;

import com.gallelio.model.EBook;
import com.simple.english.reader.callback.ResultCallback;
import com.simple.english.reader.ui.maintabs.store.repository.BooksStoreLoader;
import com.simple.mvp.LifecyclePresenter;

import java.util.Collections;
import java.util.List;

public class BooksStorePresenter extends LifecyclePresenter<BooksView> implements ResultCallback<List<EBook>> {
    protected Handler mainHandler;
    protected final BooksStoreLoader loader;

    public BooksStorePresenter(BooksStoreLoader loader) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.loader = loader;
    }

    void loadBooks() {
        this.loader.loadBooks(this);
    }

    @Override
    public void onFailure(int code, String msg) {
        // A failure reaches the view as an empty, non-paged result, so the spinners stop and the
        // empty view can appear.
        this.mainHandler.post(() -> BooksStorePresenter.this.getView().onFetchedBooks(Collections.emptyList(), false));
    }

    @Override
    public void onSuccess(List<EBook> data, boolean loadMore) {
        this.mainHandler.post(() -> getView().onFetchedBooks(data, loadMore));
    }

    void loadMoreBooks() {
        this.loader.loadMoreBooks(this);
    }
}
