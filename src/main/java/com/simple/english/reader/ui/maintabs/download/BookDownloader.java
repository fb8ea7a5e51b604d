/*
 * A single shared instance downloads books into the books directory taken from preferences and
 * adds them to the library. A book counts as downloaded when a file with its local name exists.
 * Otherwise the download goes to a temporary name.dl file, which is renamed to the final name at
 * 100 percent and then imported. Progress and errors reach the caller's listener through the main
 * thread handler.
 */
package com.simple.english.reader.ui.maintabs.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gallelio.model.EBook;
import com.gallelio.preference.ReaderPreference;
import com.simple.english.reader.download.OkHttpDownloader;
import com.simple.english.reader.ui.maintabs.library.BookImporter;

import java.io.File;

public class BookDownloader {
    private static final BookDownloader instance = new BookDownloader();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private BookDownloader() {

    }

    public static BookDownloader getInstance() {
        return instance;
    }

    public String getBooksDirectory() {
        return ReaderPreference.get().getBooksDir();
    }

    public String getBookFilePath(EBook eBook) {
        return new File(getBooksDirectory(), eBook.getLocalFileName()).getAbsolutePath();
    }

    public void downloadBook(EBook eBook, DownloadListener  listener) {
        Log.e("", "### download " + eBook.downloadUrl);


        String fileName = eBook.getLocalFileName();

        // An existing file ends the call with one direct onProgress(100) on the calling thread,
        // and no import happens.
        if (isBookDownloaded(fileName)) {
            if (listener != null) {
                listener.onProgress(100);
            }
            return;
        }

        // The .dl suffix keeps a partial download from passing isBookDownloaded, which checks only
        // the final name.
        File tempFile = new File(getBooksDirectory(), fileName +".dl");

        new OkHttpDownloader().download(eBook.downloadUrl, tempFile, new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                if (listener != null) {
                    mainHandler.post(() -> { listener.onProgress(progress); });
                }

                // Completion is detected only when progress is exactly 100.
                if (progress == 100) {
                    File newFile = new File(getBooksDirectory(), fileName);
                    if (tempFile.renameTo(newFile)) {
                        Log.e("", "### save " + newFile.getAbsolutePath() + " to library! file silze : " + newFile.length());
                    } else {
                        Log.e("", "### 异常:  save " + tempFile.getAbsolutePath() + " to library!");
                        // If the rename fails, the .dl file itself is imported, so the library
                        // still gets the book.
                        newFile = tempFile;
                    }
                    BookImporter.addBookToLibrary(newFile, eBook.cover);
                }
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null) {
                    mainHandler.post(() -> listener.onError(errorCode,
                            errorCode == 406 ? "免费用户每月只能下载一本书~" : errorMessage));
                }
            }
        });
    }

    public boolean isBookDownloaded(String fileName) {
        File destFile = new File(getBooksDirectory(), fileName);
        return destFile.exists();
    }
}
