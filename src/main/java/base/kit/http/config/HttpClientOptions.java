package base.kit.http.config;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The interceptor every OkHttp client of the app carries: a request to a redirected host goes to
 * the base URL set for it (scheme, host and port); other requests go out as written.
 */
public final class HttpClientOptions implements Interceptor {
    private static final HttpClientOptions INSTANCE = new HttpClientOptions();
    private final Map<String, HttpUrl> mRedirects = new ConcurrentHashMap<>();

    public static HttpClientOptions get() {
        return INSTANCE;
    }

    /**
     * A null baseUrl removes the redirect of that host.
     */
    public void redirectHost(String host, String baseUrl) {
        if (baseUrl == null) {
            mRedirects.remove(host);
        } else {
            mRedirects.put(host, HttpUrl.get(baseUrl));
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl target = mRedirects.get(request.url().host());
        if (target != null) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
