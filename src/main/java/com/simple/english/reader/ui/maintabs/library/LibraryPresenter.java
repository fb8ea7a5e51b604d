/*
 * Loads the user's library books and puts bundled files in place the first time they are needed.
 * loadBooks queries the book table newest first and posts the list to the view on the main thread.
 * It then starts a background thread that copies the sample book and the default dictionary files
 * from assets when they are missing. It also moves a primary dictionary selection of XNJGLPB.mdx
 * over to WEBS.mdx.
 */
package com.simple.english.reader.ui.maintabs.library;

import android.os.Handler;
import android.os.Looper;

import com.gallelio.model.EBook;
import com.gallelio.preference.ReaderPreference;
import com.gallelio.util.AssetsUtils;
import com.simple.english.reader.db.BookLibraryTable;
import com.simple.english.reader.ui.maintabs.download.BookDownloader;
import com.simple.english.reader.ui.maintabs.store.BooksView;
import com.simple.mvp.LifecyclePresenter;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.List;

import lib.db.core.callback.ResultCallback;
import lib.db.core.table.dao.Dao;

public class LibraryPresenter extends LifecyclePresenter<BooksView> {

    /**
     * The books directory and the book DAO are static, so every presenter instance shares them.
     */
    static final File bookDir = new File(BookDownloader.getInstance().getBooksDirectory());
    static final Dao<EBook> bookStore = Dao.create(BookLibraryTable.class);

    /**
     * Bound to the main looper so that view callbacks always run on the UI thread, whatever thread
     * the query result arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copying assets is file I/O, so it runs on a new thread rather than on the caller's thread.
     */
    private void startPrepareThread() {
        new Thread() {
            @Override
            public void run() {
                prepareAssets();
            }
        }.start();
    }

    // One copy at a time, so a second screen's call finds the files the first one copied.
    private static synchronized void prepareAssets() {
        // The sample book is copied only when the file is missing and the "not_copy_ebook" flag is
        // unset. The flag is set after the copy, so a sample book the user later deletes is not
        // copied back.
        File ebookFile = new File(bookDir, "The Great Gatsby.epub");
        if (! ebookFile.exists()) {
            if(! MMKV.defaultMMKV().decodeBool("not_copy_ebook", false)) {
                AssetsUtils.copyAssets("books/The-Great-Gatsby.epub", ebookFile);
                BookImporter.addBookToLibrary(ebookFile, "");
                MMKV.defaultMMKV().encode("not_copy_ebook", true);
            }
        }

        // The dictionary files have no flag. Each one is copied again whenever it is missing.
        File defaultDict = new File(ReaderPreference.get().getDictDir(), "WEBS.mdx");
        if (! defaultDict.exists()) {
            AssetsUtils.copyAssets("dict/WEBS.mdx", defaultDict);
        }

        File defaultDictCss = new File(ReaderPreference.get().getDictDir(), "WEBS.css");
        if (! defaultDictCss.exists()) {
            AssetsUtils.copyAssets("dict/WEBS.css", defaultDictCss);
        }

        // A primary selection of XNJGLPB.mdx is switched to the bundled WEBS.mdx.
        if ("XNJGLPB.mdx".equals(ReaderPreference.get().getPrimarySelectedDictFileName())) {
            ReaderPreference.get().saveDictFileName("WEBS.mdx", true);
        }
    }

    void loadBooks() {
        // All rows are loaded, ordered by last_timestamp descending, so the most recently used
        // book comes first.
        bookStore.query(null, null,
                "last_timestamp DESC", null, new ResultCallback<List<EBook>>() {
            @Override
            public void onResult(List<EBook> books) {
                mainHandler.post(()-> getView().onFetchedBooks(books, false));
                // Started once the result is posted, so the sample book's BookWithPath comes after
                // it and is not listed twice.
                startPrepareThread();
            }
        });
    }
}
