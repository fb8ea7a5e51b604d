/*
 * Loads one JSON file listing books through PublicBooksApi, turns its array into EBooks with the
 * injected converter and delivers the list to a ResultCallback. The whole list comes in a single
 * response, so there is no paging: loadMoreBooks only reports an empty success with the
 * incremental flag set. The short constructor fixes the base URL and file name. Any parse or
 * transport error is reported as code -1 with the exception message.
 */
package com.simple.english.reader.ui.maintabs.store.publicbooks;

import android.util.Log;

import base.common.rest.RestRepository;
import base.common.rest.converter.Converter;

import com.gallelio.model.EBook;
import com.simple.english.reader.callback.ResultCallback;
import com.simple.english.reader.ui.maintabs.store.repository.BooksStoreLoader;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class PublicBooksRepo extends RestRepository<PublicBooksApi> implements BooksStoreLoader{
    private final String fileName;
    /**
     * The converter decides how each JSON item maps to an EBook and which items are kept, so
     * swapping it changes the list without touching the loading code.
     */
    private final Converter<List<EBook>, JSONArray> converter;

    public PublicBooksRepo(Converter<List<EBook>, JSONArray> converter){
        this("http://library.example/", "public_domain_books.json", converter);
    }

    public PublicBooksRepo(String baseUrl, String fileName, Converter<List<EBook>, JSONArray> converter) {
        super(baseUrl);
        this.fileName = fileName;
        this.converter = converter;
    }

    @Override
    public void loadBooks(final ResultCallback<List<EBook>> resultCallback) {
        // fileName fills the {json_file} path segment relative to the base URL, and the request
        // runs asynchronously.
        getRestfulApi().fetchJsonFile(fileName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error status has no body; it reads as an empty array.
                    String jsonBody = response.isSuccessful() ? response.body().string() : "[]";
                    JSONArray jsonArray = new JSONArray(jsonBody);
                    // If the body is not a JSON array, the failure is reported. When
                    // response.isSuccessful() is false, an empty list is delivered instead.
                    List<EBook> entries = response.isSuccessful() ? converter.parseArray(jsonArray) : new LinkedList<EBook>();
                    // The size is logged after conversion, so it counts the books the converter
                    // kept.
                    Log.d("PublicDomainBooksRepo", "### ====> ereader public books : " + entries.size());
                    if (null != resultCallback){
                        // The incremental flag is always false because the file is loaded whole,
                        // so the list replaces any earlier one.
                        resultCallback.onSuccess(entries, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != resultCallback){
                        resultCallback.onFailure(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("PublicDomainBooksRepo", "onFailure: ");
                if (null != resultCallback){
                    resultCallback.onFailure(-1, t.getMessage());
                }
            }
        });
    }

    @Override
    public void loadMoreBooks(ResultCallback<List<EBook>> resultCallback) {
        // Unlike loadBooks, this calls the callback without a null check, so the callback must be
        // non-null. It is called synchronously.
        resultCallback.onSuccess(Collections.<EBook>emptyList(), true);
    }
}
