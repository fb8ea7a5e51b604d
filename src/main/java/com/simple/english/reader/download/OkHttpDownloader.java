/*
 * Downloads a URL into a file with OkHttp, running the request asynchronously and streaming the
 * body to disk in 100 KB chunks. Progress is reported as a percentage while bytes arrive, and
 * errors reach the listener as a code and a message. The listener may be null and is called from
 * OkHttp's callback thread, not the caller's.
 */
package com.simple.english.reader.download;

import android.util.Log;

import base.kit.http.config.HttpClientOptions;
import app.file.IoUtils;

import com.simple.english.reader.ui.maintabs.download.DownloadListener;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class OkHttpDownloader implements Downloader {
    private OkHttpClient client;

    public OkHttpDownloader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connecting may take 15 s, while each read or write may wait up to 15 minutes, leaving
        // room for slow, large files.
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        // HttpClientOptions.get() is added as an interceptor, so every download request passes
        // through it.
        builder.addInterceptor(HttpClientOptions.get());
        builder.readTimeout(15 * 60 * 1000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15 * 60 * 1000L, TimeUnit.MILLISECONDS);
        client = builder.build();
    }


    @Override
    public void download(String url, final File file, final DownloadListener listener) {
        // newBuilder().build() gives a client with the same interceptor and timeouts that shares
        // the connection pool and dispatcher with client.
        OkHttpClient newClient = client.newBuilder().build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Call call = newClient.newCall(requestBuilder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "### download failed : " + e.toString());
                if (null != listener) {
                    // Transport failures, such as no connection or a timeout, report code -1 with
                    // the exception message.
                    listener.onError(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] buf = new byte[1024 * 100];
                InputStream inputStream = null;
                FileOutputStream fos = null;

                try {
                    // A non-2xx status is thrown so the catch reports the HTTP code and message.
                    // The file is opened only after this check, so an error response leaves an
                    // existing file untouched.
                    if (!response.isSuccessful()) {
                        throw new Exception("download failed! " + response.message());
                    }

                    inputStream = response.body().byteStream();
                    // contentLength is -1 when the server sends no length; per-chunk progress is
                    // then skipped, and only the 100 after the loop is sent.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int len = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (null != listener && total > 0) {
                            // Example: with total 2000 and sum 500, (int)(500f / 2000 * 100) = 25.
                            // Float division keeps this from rounding down to 0 as integer
                            // division would, and there is one call per chunk, so values can
                            // repeat.
                            listener.onProgress((int) (sum * 1f / total * 100));
                        }
                    }

                    fos.flush();
                    // Without a content length, 100 is reported once all is written.
                    if (null != listener && total <= 0) {
                        listener.onProgress(100);
                    }
                } catch (Exception e) {
                    if (null != listener) {
                        // A read or write failure of a successful response reports -1 and its own
                        // message, as a transport failure does.
                        listener.onError(response.isSuccessful() ? -1 : response.code(),
                                response.isSuccessful() ? e.getMessage() : response.message());
                    }
                } finally {
                    // Both streams and the response are closed on every path.
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(fos);
                    IoUtils.closeQuietly(response);
                }
            }
        });
    }
}
