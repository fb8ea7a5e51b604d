/*
 * Keeps the list of online book libraries cached in MMKV under the key online_library, falling
 * back to a bundled JSON asset when nothing is cached. fetchLibraries requests the list from the
 * remote API. A non-empty response that differs from the cached list is sent to the view and then
 * written to the cache, so the next comparison is made against it.
 */
package com.simple.english.reader.ui.onlinelibrary;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.CollectionUtils;
import app.file.JsonAssetReader;

import com.simple.english.reader.data.domain.OnlineBookLibrary;
import com.simple.english.reader.ui.onlinelibrary.api.OnlineLibraryApi;
import com.simple.mvp.LifecyclePresenter;
import com.tencent.mmkv.MMKV;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.List;

public class OnlineLibraryPresenter extends LifecyclePresenter<OnlineLibraryMvpView> {

    private OnlineLibraryApi libraryApi = new OnlineLibraryApi();

    /**
     * Compares the lists pair by pair with equals, in order. A size difference or the first
     * unequal pair counts as a change, so the same libraries in another order also count as
     * changed. A null or empty new list counts as unchanged.
     */
    private boolean isChanged(List<OnlineBookLibrary> newLibraries) {
        if (CollectionUtils.isEmpty(newLibraries)) {
            return false;
        }

        List<OnlineBookLibrary> cachedLibraries = getCachedLibraries();
        if (newLibraries.size() != cachedLibraries.size()) {
            return true;
        }

        boolean result = false;
        for (int index = 0; index < newLibraries.size(); index += 1) {
            OnlineBookLibrary library = newLibraries.get(index);
            if (cachedLibraries.size() > index) {
                result = !cachedLibraries.get(index).equals(library);
                if (result) {
                    break;
                }
            }
        }

        return result;
    }

    public List<OnlineBookLibrary> getCachedLibraries() {
        // The default asset is read for the fallback argument even when a cached value exists.
        String json = MMKV.defaultMMKV().decodeString("online_library", JsonAssetReader.readAsset("library/default_libraries.json"));
        Type type = new TypeToken<List<OnlineBookLibrary>>() {
        }.getType();
        return new Gson().fromJson(json, type);

    }

    public void fetchLibraries() {
        libraryApi.getRestfulApi().listLibraries().enqueue(new Callback<List<OnlineBookLibrary>>() {
            @Override
            public void onResponse(Call<List<OnlineBookLibrary>> call, Response<List<OnlineBookLibrary>> response) {
                List<OnlineBookLibrary> libraries = response.body();
                // A null body, as Retrofit gives for an unsuccessful HTTP status, or an empty list
                // is ignored and the cache is left as it was.
                if (CollectionUtils.isNotEmpty(libraries) && isChanged(libraries)) {
                    getView().onFetchOnlineLibraries(libraries);
                    MMKV.defaultMMKV().encode("online_library", new Gson().toJson(libraries));
                }
            }

            @Override
            public void onFailure(Call<List<OnlineBookLibrary>> call, Throwable t) {
            }
        });
    }
}
