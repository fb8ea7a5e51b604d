package com.gallelio.ui.translator.dict;

import okhttp3.ResponseBody;

import retrofit2.Call;
import g.w.e_2;
import retrofit2.http.Query;

public interface TranslateRemoteApi {

    /**
     * The word is sent as query parameter q.
     */
    @e_2("mini.php")
    Call<ResponseBody> translate(@Query("q") String q);
}
