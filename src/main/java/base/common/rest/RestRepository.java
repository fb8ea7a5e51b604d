/*
 * Builds one Retrofit service per repository on the first getRestfulApi call and keeps it. The
 * service uses HttpManager.createRetrofit at the stored base URL. The service interface is the
 * first concrete type argument found by walking up from the runtime class.
 */
package base.common.rest;

import base.kit.http.HttpManager;
import base.kit.http.client.DefaultOkHttpClientFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;

/**
 * A Retrofit service of type T at one base URL. T is read from the subclass's type argument; the
 * Retrofit object is made when the service is first asked for.
 */
public class RestRepository<T> {
    /**
     * Each create goes to the factory that HttpManager holds at that moment, so a later
     * setOkHttpClientFactory still takes effect.
     */
    protected static final DefaultOkHttpClientFactory sClientFactory = new DefaultOkHttpClientFactory() {
        @Override
        public OkHttpClient create() {
            return HttpManager.getOkHttpClientFactory().create();
        }
    };

    protected final String mBaseUrl;
    private T mRestfulApi;

    public RestRepository(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    @SuppressWarnings("unchecked")
    public synchronized T getRestfulApi() {
        if (mRestfulApi == null) {
            mRestfulApi = (T) HttpManager.createRetrofit(mBaseUrl).create(findApiClass());
        }
        return mRestfulApi;
    }

    private Class<?> findApiClass() {
        Class<?> clazz = getClass();
        // For example, BookRepo extends RestRepository<BookApi> yields BookApi. A plain new
        // RestRepository<BookApi>(url) has no such superclass and throws.
        while (clazz != RestRepository.class) {
            Type superclass = clazz.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                // A type variable argument is not a Class, so the search moves one class further
                // up.
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
            clazz = clazz.getSuperclass();
        }
        throw new IllegalStateException(getClass().getName() + " names no API interface");
    }
}
