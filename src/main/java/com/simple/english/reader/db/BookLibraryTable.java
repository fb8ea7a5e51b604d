/*
 * Maps EBook objects to rows of the book_library table and back, and updates a row's last-read
 * time on a background task. onConvert writes the id, name, download URL as book_path, cover and
 * the current time. parseRecord reads the same five values by column index, and updateLastReadTime
 * finds rows by that stored path.
 */
package com.simple.english.reader.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import base.common.util.IdUtils;
import base.store.core.table.BaseTable;
import base.store.core.task.BackgroundTask;

import com.gallelio.model.EBook;

public class BookLibraryTable extends BaseTable<EBook> {

    public BookLibraryTable(){
        super("book_library");
    }

    @Override
    protected void onConvert(ContentValues values, EBook book) {
        // An empty bookId falls back to an id derived from the name by IdUtils.fromText.
        values.put("book_id", !TextUtils.isEmpty(book.bookId) ? book.bookId : IdUtils.fromText(book.name));
        values.put("book_name", book.name);
        values.put("book_path", book.downloadUrl);
        values.put("cover",book.cover);
        // The book object is stamped as well as the row, so the caller's EBook holds the same time
        // that was saved.
        book.lastReadTimestamp = System.currentTimeMillis();
        values.put("last_timestamp",book.lastReadTimestamp);
    }

    @Override
    protected EBook parseRecord(Cursor cursor) {
        // Columns 0 and 1 go to the EBook constructor and columns 2 to 4 to download URL, cover
        // and timestamp, so rows must arrive in that column order.
        EBook book = new EBook(cursor.getString(0), cursor.getString(1));
        book.downloadUrl = cursor.getString(2);
        book.cover = cursor.getString(3);
        book.lastReadTimestamp = cursor.getLong(4);
        return book;
    }

    public static void updateLastReadTime(final String bookPath) {
        new BackgroundTask<Void>() {
            @Override
            protected Void doInBackground() {
                BookLibraryTable table = new BookLibraryTable();
                // The table name is formatted into the SQL, while the time and path are bound as
                // arguments; a path not in the table updates no row.
                String sql = String.format("update %s set last_timestamp=? where book_path=?", table.getTableName());
                table.getWritableDatabase().execSQL(sql, new Object[]{System.currentTimeMillis(), bookPath});
                return null;
            }
        }.execute();
    }
}
