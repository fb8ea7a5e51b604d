package com.simple.english.reader.ui.maintabs.store.online;

import com.simple.english.reader.data.domain.OnlineBookLibrary;

import retrofit2.Call;
import retrofit2.http.GET;

import java.util.List;

/**
 * Each call returns the list of online book libraries.
 */
public interface OnlineLibraryApi{
    @GET("online_libraries/v2")
    Call<List<OnlineBookLibrary>> listLibraries();
}
