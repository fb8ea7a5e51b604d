/*
 * Maps Word objects to rows of the "words" table and back, and runs two background updates that
 * match rows by the trimmed word text. onConvert writes the columns by name, while parseRecord
 * reads them back by position. A row whose insert breaks a constraint is skipped. addStrangeWord
 * posts an AddStrangeWordEvent when it is done, so listeners can reload their word lists.
 */
package com.gallelio.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.store.core.table.BaseTable;
import base.store.core.task.BackgroundTask;

import com.gallelio.model.Word;
import com.gallelio.model.event.AddStrangeWordEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class WordsDAO extends BaseTable<Word> {
    /**
     * Gives add_date a local timestamp to the second, stored as text.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public WordsDAO() {
        super("words");
        // An insert that breaks a table constraint is skipped without an error, and the existing
        // row is kept.
        this.mConflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
    }

    @Override
    protected void onConvert(ContentValues values, Word word) {
        values.put("book_name", word.bookName);
        values.put("word", word.word);
        values.put("explain", word.explain);
        // The flag is stored as 1 or 0. parseRecord treats only 1 as true.
        values.put("is_strange", word.isStrange ? 1 : 0);
        values.put("add_date", word.addDate);
        values.put("sentence", word.sentence);
        values.put("pronounce_url", word.pronounceUrl);
    }

    @Override
    protected Word parseRecord(Cursor cursor) {
        Word word = new Word();
        // Columns are read by index, so the query must select book_name, word, explain,
        // is_strange, add_date, sentence and pronounce_url in that order.
        word.bookName = cursor.getString(0);
        word.word = cursor.getString(1);
        word.explain = cursor.getString(2);
        word.isStrange = cursor.getInt(3) == 1;
        word.addDate = cursor.getString(4);
        word.sentence = cursor.getString(5);
        word.pronounceUrl = cursor.getString(6);

        return word;
    }

    public static void addPronounceUrl(final String word, final String pronounceUrl) {
        new BackgroundTask<Word>() {
            @Override
            protected Word doInBackground() {
                WordsDAO dao = new WordsDAO();
                String sql = String.format(
                        "update %s set pronounce_url=? where word=?",
                        dao.getTableName()
                );

                // Every row whose word equals the trimmed text is updated, whatever its book. If
                // no row matches, nothing changes and no error is raised.
                dao.mWriteDatabase.execSQL(sql, new Object[]{pronounceUrl, word.trim()});
                return null;
            }
        }.execute();
    }

    public static void addStrangeWord(final String word, final boolean isStrange) {
        new BackgroundTask<Word>() {
            @Override
            protected Word doInBackground() {
                WordsDAO dao = new WordsDAO();
                String sql = String.format(
                        "update %s set is_strange=?,add_date=? where word=?",
                        dao.getTableName()
                );

                // add_date is restamped whether the word is being marked or unmarked.
                dao.mWriteDatabase.execSQL(sql,
                        new Object[]{isStrange ? 1 : 0, DATE_FORMAT.format(new Date()), word.trim()});
                return null;
            }

            // Posted once the update has finished, on the main thread.
            @Override
            protected void onPostExecute(Word result) {
                EventBus.getDefault().post(new AddStrangeWordEvent());
            }
        }.execute();
    }
}
