/*
 * Counts the rows flagged is_strange=1 in the words table on a background task and passes that
 * number to the attached view.
 */
package com.simple.english.reader.ui.maintabs.vocabulary;

import android.database.Cursor;

import app.file.IoUtils;

import base.store.core.task.BackgroundTask;

import com.gallelio.model.db.WordsDAO;
import com.simple.mvp.LifecyclePresenter;

public class VocabularyPresenter extends LifecyclePresenter<VocabularyMvpView> {

    /**
     * Returns at once; doInBackground computes the count and onPostExecute delivers it to the
     * view.
     */
    void countStrangeWords() {
        new BackgroundTask<Integer>() {

            @Override
            protected void onPostExecute(Integer count) {
                VocabularyPresenter.this.getView().onQueriedVocabulary(count);
            }

            @Override
            protected Integer doInBackground() {
                WordsDAO dao = new WordsDAO();
                Cursor cursor = null;
                // Stays 0 when the query throws, so a database error shows as no strange words.
                int count = 0;
                try {
                    String sql = "select * from " + dao.getTableName() + " where is_strange=1";
                    cursor = dao.getWritableDatabase().rawQuery(sql, null);
                    // Only the cursor's row count is used; its columns are never read.
                    count = cursor.getCount();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the cursor is closed even when the query or getCount throws.
                    IoUtils.closeQuietly(cursor);
                }
                return count;
            }
        }.execute();
    }
}
