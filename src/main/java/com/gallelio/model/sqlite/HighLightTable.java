/*
 * Writes and deletes highlight rows on the writable database, and rebuilds HighlightImpl objects
 * from rows selected with COLUMNS. values maps every field except id, so inserts leave id out and
 * updates never change it. Update and delete find the row by id.
 */
package com.gallelio.model.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.gallelio.model.HighlightImpl;
import com.simple.english.reader.db.AppDatabase;

/**
 * The highlight_table of the app's database (created in AppDatabase.onCreate).
 */
public class HighLightTable {
    public static final String TABLE_NAME = "highlight_table";
    static final String COLUMNS = "id, book_id, content, sentence, note, type, page_id, rangy, date";

    private static ContentValues values(HighlightImpl highlight) {
        ContentValues values = new ContentValues();
        values.put("book_id", highlight.getBookId());
        values.put("content", highlight.getContent());
        values.put("sentence", highlight.getSentence());
        values.put("note", highlight.getNote());
        values.put("type", highlight.getType());
        values.put("page_id", highlight.getPageId());
        values.put("rangy", highlight.getRangy());
        values.put("date", highlight.getDate());
        return values;
    }

    public static long insertHighlight(HighlightImpl highlight) {
        long id = AppDatabase.get().getWritableDatabase().insert(TABLE_NAME, null, values(highlight));
        // Copies the new row id into the object so that a later updateHighlight or deleteHighlight
        // can find the row. A failed insert stores -1.
        highlight.setId((int) id);
        return id;
    }

    public static void updateHighlight(HighlightImpl highlight) {
        // Matches on id, so the object must first have been inserted or read from the table. When
        // no row matches, nothing signals it.
        AppDatabase.get().getWritableDatabase().update(TABLE_NAME, values(highlight), "id=?",
                new String[]{String.valueOf(highlight.getId())});
    }

    public static void deleteHighlight(int id) {
        AppDatabase.get().getWritableDatabase().delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Reads a row selected with COLUMNS, in that order.
     */
    public static HighlightImpl highlightFromCursor(Cursor cursor) {
        // Indexes 0 to 8 follow the order of COLUMNS.
        return new HighlightImpl(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                cursor.getString(7), cursor.getLong(8));
    }
}
