/*
 * Retrofit interface with one GET call that sends the word as parameter q.
 */
package com.gallelio.ui.translator.dict;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TranslateRemoteApi {

    @GET("mini.php")
    Call<ResponseBody> translate(@Query("q") String word);
}
