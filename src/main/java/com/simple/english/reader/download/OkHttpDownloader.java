package com.simple.english.reader.download;

import android.util.Log;

import base.kit.http.config.HttpClientOptions;
import app.file.IoUtils;

import com.simple.english.reader.ui.maintabs.download.DownloadListener;

import d.a0;
import d.c0;
import d.e_2;
import d.f_2;
import d.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class OkHttpDownloader implements Downloader {
    private x client;

    public OkHttpDownloader() {
        x.b_2 builder = new x.b_2();
        builder.a(15000, TimeUnit.MILLISECONDS);
        builder.a(HttpClientOptions.get());
        // These two limits are 15 * 60 * 1000 = 900000 ms, against 15000 ms for the first.
        builder.b(15 * 60 * 1000L, TimeUnit.MILLISECONDS);
        builder.c(15 * 60 * 1000L, TimeUnit.MILLISECONDS);
        client = builder.a();
    }


    @Override
    public void download(String url, final File file, final DownloadListener listener) {
        x newClient = client.q().a();
        a0.a_2 requestBuilder = new a0.a_2();
        requestBuilder.b(url);
        e_2 call = newClient.a(requestBuilder.a());
        call.a(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                // Transport failures report code -1.
                Log.e("", "### download failed : " + e.toString());
                if (null != listener) {
                    listener.onError(-1, e.getMessage());
                }
            }

            @Override
            public void a(e_2 call, c0 response) {
                // Read buffer of 1024 * 100 = 102400 bytes.
                byte[] buf = new byte[1024 * 100];
                InputStream inputStream = null;
                FileOutputStream fos = null;

                try {
                    // A non-success response is thrown into the catch below, so it reaches the
                    // listener as onError.
                    if (!response.o()) {
                        throw new Exception("download failed! " + response.p());
                    }

                    inputStream = response.j().j();
                    long total = response.j().l();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int len = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (null != listener) {
                            // Percent of bytes written, e.g. 51200 of 204800 gives 25.
                            listener.onProgress((int) (sum * 1f / total * 100));
                        }
                    }

                    fos.flush();
                } catch (Exception e) {
                    if (null != listener) {
                        listener.onError(response.l(), response.p());
                    }
                } finally {
                    // Both streams are closed on every path.
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(fos);
                }
            }
        });
    }
}
