/*
 * Checks a bookstore auth code through the repository and passes the result to the view on the
 * thread that created the presenter. Failures are not reported separately: the error message is
 * wrapped in a CategoryList, so the view gets one callback for both outcomes.
 */
package com.simple.english.reader.ui.maintabs;

import android.os.Handler;

import com.simple.english.reader.callback.ResultCallback;
import com.simple.english.reader.ui.maintabs.store.repository.BooksStoreRepo;
import com.simple.english.reader.ui.maintabs.store.repository.model.CategoryList;
import com.simple.mvp.LifecyclePresenter;

public class BookStoreTabCategoriesPresenter extends LifecyclePresenter<BookStoreTabCategoriesView> {
    private final BooksStoreRepo store;
    /**
     * Bound to the looper of the constructing thread, so that thread must have one.
     */
    private Handler handler = new Handler();

    public BookStoreTabCategoriesPresenter(BooksStoreRepo store) {
        this.store = store;
    }

    public void verifyAuthCode(String code) {
        store.submitAuthCode(code, new ResultCallback<CategoryList>() {
            @Override
            public void onFailure(int errorCode, String message) {
                handler.post(() -> getView().onAuthCodeVerified(code, new CategoryList(message)));
            }

            @Override
            public void onSuccess(CategoryList categoryList, boolean freshData) {
                handler.post(() -> getView().onAuthCodeVerified(code, categoryList));
            }
        });
    }
}
