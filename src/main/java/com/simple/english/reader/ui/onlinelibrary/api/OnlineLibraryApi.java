/*
 * Gives access to the book store REST interface, bound to the library service base URL passed to
 * RestRepository.
 */
package com.simple.english.reader.ui.onlinelibrary.api;

import base.common.rest.RestRepository;

import com.simple.english.reader.ui.maintabs.store.api.BookStoreApi;

public class OnlineLibraryApi extends RestRepository<BookStoreApi> {
    public OnlineLibraryApi() {
        super("https://api.library.example/");
    }

    @Override
    public BookStoreApi getRestfulApi() {
        return super.getRestfulApi();
    }
}
