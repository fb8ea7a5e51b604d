/*
 * Retrofit endpoint that fetches the list of online book libraries, returned as OnlineBookLibrary
 * objects.
 */
package com.simple.english.reader.ui.maintabs.store.api;

import com.simple.english.reader.data.domain.OnlineBookLibrary;

import retrofit2.Call;
import retrofit2.http.GET;

import java.util.List;

public interface BookStoreApi{
    @GET("online_libraries/v2")
    Call<List<OnlineBookLibrary>> listLibraries();
}
