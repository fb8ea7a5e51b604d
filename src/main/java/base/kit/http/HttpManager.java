package base.kit.http;

import base.kit.http.client.DefaultOkHttpClientFactory;
import base.kit.http.config.HttpClientOptions;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The app's HTTP settings: the response converter and the OkHttp client factory of every Retrofit
 * object, and the host redirects.
 */
public final class HttpManager {
    private static Converter.Factory sConvertFactory;
    private static DefaultOkHttpClientFactory sClientFactory = new DefaultOkHttpClientFactory();

    private HttpManager() {
    }

    public static void setResponseConvertFactory(Converter.Factory factory) {
        sConvertFactory = factory;
    }

    public static void setOkHttpClientFactory(DefaultOkHttpClientFactory factory) {
        sClientFactory = factory;
    }

    public static DefaultOkHttpClientFactory getOkHttpClientFactory() {
        return sClientFactory;
    }

    /**
     * Sends every OkHttp request for host to baseUrl instead, e.g.
     * redirectHost("api.library.example", "http://127.0.0.1:8123"); a null baseUrl undoes it.
     */
    public static void redirectHost(String host, String baseUrl) {
        HttpClientOptions.get().redirectHost(host, baseUrl);
    }

    public static Retrofit createRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(sClientFactory.create());
        builder.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post); // as Retrofit does on a device, also under the JVM
        if (sConvertFactory != null) {
            builder.addConverterFactory(sConvertFactory);
        }
        return builder.build();
    }
}
