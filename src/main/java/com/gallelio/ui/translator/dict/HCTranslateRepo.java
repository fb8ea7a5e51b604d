/*
 * Looks a word up on a fixed remote dictionary host through the Retrofit-backed
 * TranslateRemoteApi. It reports the result to the listener asynchronously as raw HTML on success,
 * or as a failure message otherwise.
 */
package com.gallelio.ui.translator.dict;

import base.common.rest.RestRepository;

import com.gallelio.ui.translator.DictionaryApi;
import com.gallelio.ui.translator.Translator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

public class HCTranslateRepo extends RestRepository<TranslateRemoteApi>
        implements DictionaryApi {

    public HCTranslateRepo() {
        super("https://apii.dict.cn/");
    }

    @Override
    public void query(String word, final Translator.OnTranslateListener listener) {
        getRestfulApi().translate(word).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is read before the null-listener check, so it is consumed even
                        // when no one will receive it.
                        String html = response.body().string();
                        if (listener != null) {
                            // Strips one fixed phrase from the page before it is delivered.
                            html = html.replaceAll("查看详细解释", "");
                            listener.onTranslated(word, html);
                        }
                    } else {
                        if (listener != null) {
                            // An HTTP error status reports the error body's text as the failure
                            // message, not the status code.
                            listener.onTranslateFailed(word, response.errorBody().string());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed read of the success or error body lands here, so the listener still
                    // gets exactly one callback.
                    if (listener != null) listener.onTranslateFailed(word, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) listener.onTranslateFailed(word, t.getMessage());
            }
        });
    }
}
