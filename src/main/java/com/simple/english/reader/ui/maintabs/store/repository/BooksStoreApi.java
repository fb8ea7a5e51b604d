/*
 * Retrofit declarations for the store's server: paged book lists for one category or for all
 * categories, returned as raw bodies for the caller to parse, and a form POST that sends an email
 * and returns a category list.
 */
package com.simple.english.reader.ui.maintabs.store.repository;

import com.simple.english.reader.ui.maintabs.store.repository.model.CategoryList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BooksStoreApi {

    @GET("/api/category/new/{cate_id}/{page}")
    Call<ResponseBody> getCategoryBooks(@Path("cate_id") int categoryId, @Path("page") int page);

    @GET("/api/category/all/{page}")
    Call<ResponseBody> getAllBooks(@Path("page") int page);

    @POST("api/app/auth")
    @FormUrlEncoded
    Call<CategoryList> submitAuthCode(@Field("auth_email") String code);

}
