/*
 * A single SQLiteOpenHelper for reader.db at version 1, created lazily and rebuilt whenever
 * AppContext returns a different context object. onCreate makes three tables: the book shelf keyed
 * by book id, words unique per book and word, and highlights with an autoincrement id.
 */
package com.simple.english.reader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallelio.AppContext;

/**
 * The app's database. Tables read rows by column position, so the column order here matters.
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static AppDatabase sInstance;
    private final Context mContext;

    private AppDatabase(Context context) {
        super(context, "reader.db", null, 1);
        mContext = context;
    }

    public static synchronized AppDatabase get() {
        Context context = AppContext.get();
        // Compared by identity, so any change of context object yields a new helper.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new AppDatabase(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table book_library (book_id text primary key, book_name text,"
                + " book_path text, cover text, last_timestamp integer)");
        // The unique pair keeps one row per word per book; inserting the same pair again fails
        // unless the insert names a conflict rule.
        db.execSQL("create table words (book_name text, word text, explain text,"
                + " is_strange integer default 0, add_date text, sentence text, pronounce_url text,"
                + " unique (book_name, word))");
        db.execSQL("create table highlight_table (id integer primary key autoincrement,"
                + " book_id text, content text, sentence text, note text, type text, page_id text,"
                + " rangy text, date integer)");
    }

    /**
     * The version is fixed at 1, so this runs on no existing install; a schema change needs a
     * higher version and steps here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
