/*
 * Loads OPDS catalog pages over HTTP with the shared OkHttp client, parses each response with
 * OpdsParser and hands the resulting EBook list to a ResultCallback. Paging works through shared
 * state: each parsed response stores the feed's next-page link in nextPageUrl, and loadMoreBooks
 * fetches that link with the incremental flag set. loadBooks must therefore run before
 * loadMoreBooks can return any data. Relative links in the feed are resolved against the scheme
 * and host taken from the base URL in the constructor. Failures of every kind are reported as code
 * -1 with the exception message.
 */
package com.simple.english.reader.ui.maintabs.store.opds;

import android.text.TextUtils;
import android.util.Log;

import base.common.rest.RestRepository;

import com.gallelio.model.EBook;
import com.simple.english.reader.callback.ResultCallback;
import com.simple.english.reader.ui.maintabs.store.repository.BooksStoreLoader;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class OpdsBooksRepo extends RestRepository<Object> implements BooksStoreLoader{
    /**
     * Holds only the scheme and host of the base URL, so port and path are dropped. It is empty if
     * the URL does not parse, and resolveUrl then leaves relative hrefs unchanged.
     */
    private String baseHost = "";
    public OpdsBooksRepo(String baseUrl) {
        super(baseUrl);
        try {
            URL url = new URL(mBaseUrl);
            baseHost = url.getProtocol() + "://" + url.getHost();
            Log.e("", "### mHostUrl : " + baseHost + ", base url : " + mBaseUrl);
        } catch (Exception e){
            e.printStackTrace();
            baseHost = "";
        }
    }

    @Override
    public void loadBooks(ResultCallback<List<EBook>> resultCallback) {
        String requestUrl = mBaseUrl;
        // For one catalog address, a page_size query parameter is added so each page asks for 60
        // entries. The match is exact apart from case, so the same address with a trailing slash
        // or an extra query keeps the default size.
        if ("https://emagazine.link/opds/new".equalsIgnoreCase(mBaseUrl)){
            requestUrl = "https://emagazine.link/opds/new?page_size=60";
        }
        fetchBooks(requestUrl, false, resultCallback);
    }

    /**
     * The incremental flag is passed unchanged to onSuccess: false for the first page and true for
     * pages fetched through loadMoreBooks.
     */
    void fetchBooks(String url, final boolean incremental, final ResultCallback<List<EBook>> resultCallback){
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        // enqueue returns at once, and both callbacks run later on an OkHttp worker thread rather
        // than the caller's thread.
        sClientFactory.create().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An exception from reading the body lands in the catch below. XML errors are
                    // caught inside parseFeed, so a malformed feed is still delivered as success
                    // with the entries read before the error.
                    String xmlBody = response.body().string();
                    OpdsParser.Feed feed = OpdsParser.parseFeed(baseHost, xmlBody);
                    // This is updated even when response.isSuccessful() is false, although the entries are
                    // then discarded.
                    nextPageUrl = feed.nextPageUrl;
                    Log.d("OPDSBooksRepo", "### final next page url: " + nextPageUrl);
                    List<EBook> entries = response.isSuccessful() ?feed.entries : new LinkedList<EBook>();

                    if (null != resultCallback){
                        resultCallback.onSuccess(entries, incremental);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != resultCallback){
                        resultCallback.onFailure(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("OPDSBooksRepo", "onFailure: ");
                if (null != resultCallback){
                    resultCallback.onFailure(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Starts empty and is overwritten by every parsed response, so each loadMoreBooks call
     * advances one page. A page without a next link clears it, which stops further paging.
     */
    private String nextPageUrl = "";
    @Override
    public void loadMoreBooks(ResultCallback<List<EBook>> resultCallback) {
        // With no next page, failure is reported synchronously with code -1 and an empty message.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            fetchBooks(nextPageUrl, true, resultCallback);
        } else {
            resultCallback.onFailure(-1, "");
        }
    }
}
