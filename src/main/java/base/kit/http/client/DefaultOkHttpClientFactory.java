package base.kit.http.client;

import base.kit.http.config.HttpClientOptions;

import okhttp3.OkHttpClient;

/**
 * Gives clients that share one connection pool and carry the app's HttpClientOptions.
 */
public class DefaultOkHttpClientFactory {
    private OkHttpClient mClient;

    public synchronized OkHttpClient create() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder().addInterceptor(HttpClientOptions.get()).build();
        }
        return mClient;
    }
}
