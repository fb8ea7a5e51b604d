/*
 * Wraps one BaseTable, found from its class, in an entity-level API. Queries run through a
 * BackgroundTask: the table query runs in doInBackground and its list is handed to the caller's
 * callback in onPostExecute. insert and update go straight to the table and return its results.
 */
package lib.db.core.table.dao;

import base.store.core.table.BaseTable;
import base.store.core.task.BackgroundTask;

import java.util.List;

import lib.db.core.callback.ResultCallback;

/**
 * Entity access to one table: queries run off the main thread and deliver on it; writes run on
 * the calling thread.
 */
public class Dao<T> {
    private final BaseTable<T> mTable;

    private Dao(BaseTable<T> table) {
        mTable = table;
    }

    /**
     * The table instance is looked up with BaseTable.of for the given table class.
     */
    public static <T> Dao<T> create(Class<? extends BaseTable<T>> tableClass) {
        return new Dao<>(BaseTable.of(tableClass));
    }

    public void query(final String where, final String[] args, final String orderBy, final String limit,
                      final ResultCallback<List<T>> callback) {
        // A new task is created for every query, so each call gets its own callback delivery.
        new BackgroundTask<List<T>>() {
            @Override
            protected List<T> doInBackground() {
                // The arguments pass to the table unchanged; where uses args for its placeholders,
                // and orderBy and limit may shape the list.
                return mTable.query(where, args, orderBy, limit);
            }

            @Override
            protected void onPostExecute(List<T> result) {
                callback.onResult(result);
            }
        }.execute();
    }

    public long insert(T item) {
        return mTable.insert(item);
    }

    public int update(T item, String where, String[] args) {
        return mTable.update(item, where, args);
    }
}
