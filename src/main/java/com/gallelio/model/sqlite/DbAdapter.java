/*
 * Runs raw selects against highlight_table, each asking for HighLightTable.COLUMNS ordered by id,
 * so rows can be read by position. The page and book queries turn the cursor into HighlightImpl
 * objects and close it. getHighlightsForRangy returns the cursor still open, so its caller must
 * close it.
 */
package com.gallelio.model.sqlite;

import android.database.Cursor;

import com.gallelio.model.HighlightImpl;
import com.simple.english.reader.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries of the highlight table.
 */
public class DbAdapter {

    private static Cursor query(String where, String... args) {
        // where is pasted into the SQL as text, so values go in args through ? placeholders, as
        // each caller here does.
        return AppDatabase.get().getReadableDatabase().rawQuery("select " + HighLightTable.COLUMNS
                + " from " + HighLightTable.TABLE_NAME + " where " + where + " order by id", args);
    }

    public static Cursor getHighlightsForRangy(String rangy) {
        return query("rangy=?", rangy);
    }

    public static List<HighlightImpl> getHighlightsForPage(String bookId, String pageId) {
        return toList(query("book_id=? and page_id=?", bookId, pageId));
    }

    public static List<HighlightImpl> getAllHighlights(String bookId) {
        return toList(query("book_id=?", bookId));
    }

    private static List<HighlightImpl> toList(Cursor cursor) {
        List<HighlightImpl> highlights = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                highlights.add(HighLightTable.highlightFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return highlights;
    }
}
