/*
 * Loads store books page by page through the Retrofit API, and submits an auth email whose
 * successful reply is saved as the book category list. loadBooks fetches page 1 and resets the
 * page counter. loadMoreBooks fetches the page the counter holds, and onBooksLoaded moves the
 * counter forward only after an appended page that has books, so an empty or failed page is
 * requested again next time. Each result reaches the caller's ResultCallback with an append flag,
 * which tells the caller whether to add to its list or replace it.
 */
package com.simple.english.reader.ui.maintabs.store.repository;

import android.util.Log;

import com.google.gson.Gson;

import base.common.rest.RestRepository;

import com.gallelio.model.EBook;

import com.simple.english.reader.callback.ResultCallback;
import com.simple.english.reader.ui.maintabs.parser.BookListParser;
import com.simple.english.reader.ui.maintabs.store.repository.model.CategoryList;
import com.simple.english.reader.util.LibraryPrefs;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class BooksStoreRepo extends RestRepository<BooksStoreApi> implements BooksStoreLoader {

    /**
     * A categoryId of -1 selects the all-books endpoint instead of a single category.
     */
    private final CategoryList.Category category;
    // Page 1 is fetched by loadBooks, so paging continues from page 2.
    private int page = 2;

    public BooksStoreRepo(String endpoint) {
        super(endpoint);
        this.category = null;
    }

    public BooksStoreRepo(String endpoint, CategoryList.Category category) {
        super(endpoint);
        this.category = category;
    }

    /**
     * Returns at once, and the result arrives later through the callback; page 1 gives a result
     * that replaces the list, and any other page gives one that is appended.
     */
    void fetchBooks(int page, ResultCallback<List<EBook>> callback) {
        final boolean appendMode = page != 1;

        Call<ResponseBody> call;
        // -1 is treated as all categories, so no category id is sent.
        if (this.category.categoryId == -1) {
            call = this.getRestfulApi().getAllBooks(page);
        } else {
            call = this.getRestfulApi().getCategoryBooks(this.category.categoryId, page);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and conversion failures report code -1 with the throwable's message and
                // leave the page counter unchanged.
                Log.d("BooksStoreRepo", "onFailure: " + t);
                if (callback != null) {
                    callback.onFailure(-1, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any exception while reading or parsing is reported as a failure with code -1,
                // and onBooksLoaded is skipped, so the page does not advance.
                try {
                    // An error status has no body; it reads as nothing and gives the empty list.
                    String json = response.isSuccessful() ? response.body().string() : "";
                    Log.d("BooksStoreRepo", "onResponse: " + json);
                    List<EBook> books;
                    if (response.isSuccessful()) {
                        books = BookListParser.parseBooks(json);
                    } else {
                        books = new LinkedList<>();
                    }

                    // The callback is optional; with a null callback, onBooksLoaded still advances
                    // the page.
                    if (callback != null) {
                        callback.onSuccess(books, appendMode);
                    }

                    // Runs after the callback, so the counter still holds the page just fetched
                    // while the callback runs.
                    onBooksLoaded(books, appendMode);
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        // A successful response has no error body.
                        if (response.errorBody() != null) {
                            Log.e("", "### error response : " + response.errorBody().string());
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    if (callback != null) {
                        callback.onFailure(-1, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void loadBooks(ResultCallback<List<EBook>> callback) {
        // Always fetches page 1, so loading more starts again at page 2.
        this.page = 2;
        this.fetchBooks(1, callback);
    }

    /**
     * Sends the given string as the auth_email form field. A successful reply with at least one
     * category is saved and passed on with append false; any other reply reports its HTTP status
     * and the error body text, which is empty when no error body exists or reading it fails.
     */
    public void submitAuthCode(String code, ResultCallback<CategoryList> callback) {
        this.getRestfulApi().submitAuthCode(code)
                .enqueue(new Callback<CategoryList>() {
                    @Override
                    public void onFailure(Call<CategoryList> call, Throwable t) {
                        Log.e("", "### submitAuthCode failed : " + t.getMessage());
                        if (callback != null) {
                            callback.onFailure(-1, t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call<CategoryList> call, Response<CategoryList> response) {
                        // With a null callback the response is ignored, so the categories are not
                        // saved either.
                        if (callback != null) {
                            if (response.isSuccessful() && response.body().hasCategories()) {
                                // Serialized back to JSON with Gson so LibraryPrefs can store it
                                // as a string.
                                String json = new Gson().toJson(response.body());
                                Log.e("", "### book category gson : " + json);
                                LibraryPrefs.getInstance().setBooksCategory(json);
                                callback.onSuccess(response.body(), false);

                            } else {
                                String error = "";
                                try {
                                    // A successful response without categories has no error body.
                                    if (response.errorBody() != null) {
                                        error = response.errorBody().string();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // For example, a 200 reply with an empty category list reports
                                // code 200 and an empty message.
                                callback.onFailure(response.code(), error);
                            }
                        }
                    }
                });
    }

    /**
     * Only appended pages that have books move the counter: a page 2 with 10 books sets it to 3,
     * and an empty page 2 keeps it at 2. Page 1 loads never change it, since loadBooks has already
     * set it to 2.
     */
    protected void onBooksLoaded(List<EBook> books, boolean appendMode) {
        if (appendMode && books != null && books.size() > 0) {
            this.page = this.page + 1;
        }
    }

    @Override
    public void loadMoreBooks(ResultCallback<List<EBook>> callback) {
        // Uses the counter that loadBooks set to 2 and that onBooksLoaded raises after each page
        // with books.
        this.fetchBooks(this.page, callback);
    }
}
