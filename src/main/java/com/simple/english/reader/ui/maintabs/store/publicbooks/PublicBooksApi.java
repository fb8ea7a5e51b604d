/*
 * Retrofit endpoint that GETs a named file relative to the base URL and returns its raw body.
 */
package com.simple.english.reader.ui.maintabs.store.publicbooks;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PublicBooksApi{
    @GET("{json_file}")
    Call<ResponseBody> fetchJsonFile(@Path("json_file") String fileName);
}
