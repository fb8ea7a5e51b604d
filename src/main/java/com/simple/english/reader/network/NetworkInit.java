/*
 * Sets HttpManager's global response converter to Gson and its client factory to
 * DefaultOkHttpClientFactory through static setters.
 */
package com.simple.english.reader.network;

import base.kit.http.HttpManager;
import base.kit.http.client.DefaultOkHttpClientFactory;

public class NetworkInit {
    public static void init(){
        HttpManager.setResponseConvertFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        HttpManager.setOkHttpClientFactory(new DefaultOkHttpClientFactory());
    }
}
